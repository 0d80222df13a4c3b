/*
 * Follows start-up from the splash screen to the main grid. After three seconds of main-looper
 * time the splash is expected to open MainActivity and finish. The grid should hold ten readers,
 * and tapping position n should open INTROS[n]. Only the intents are checked; no intro screen is
 * started.
 */
package com.pririlin.MysticMindReader;

import static com.pririlin.MysticMindReader.ScreenDriver.opened;
import static com.pririlin.MysticMindReader.ScreenDriver.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

	/**
	 * The intro screen expected for each grid position, with index 0 being the first cell.
	 */
	private static final Class<?>[] INTROS = {ReaderOne.class, ReaderTwo.class, ReaderThree.class,
			ReaderFour.class, ReaderFive.class, ReaderSix.class, ReaderSeven.class, ReaderEight.class,
			ReaderNine.class, ReaderTen.class};

	@Test
	public void splashHandsOverToTheGridOfTenReadersWhoseTapsOpenTheirIntros() {
		SplashScreen splash = start(SplashScreen.class);
		// Runs the main looper's delayed tasks over three seconds of simulated time, which is when
		// the splash is expected to hand over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), opened(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = start(MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.grid);
		assertEquals(10, grid.getAdapter().getCount());
		for (int position = 0; position < 10; position++) {
			// opened() takes one started intent per call, so each tap must start exactly one
			// screen for position n to be matched with INTROS[n].
			grid.performItemClick(null, position, position);
			assertEquals(INTROS[position].getName(), opened(main).getComponent().getClassName());
		}
	}
}
