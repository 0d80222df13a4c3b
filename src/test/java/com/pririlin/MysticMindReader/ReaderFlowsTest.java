package com.pririlin.MysticMindReader;

import static com.pririlin.MysticMindReader.ScreenDriver.follow;
import static com.pririlin.MysticMindReader.ScreenDriver.start;
import static com.pririlin.MysticMindReader.ScreenDriver.tap;
import static com.pririlin.MysticMindReader.ScreenDriver.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each reader, from the main grid through its screens to its answer. */
@RunWith(RobolectricTestRunner.class)
public class ReaderFlowsTest {

	private static Activity fromGrid(int position, Class<? extends Activity> intro) {
		MainActivity main = start(MainActivity.class);
		((GridView) main.findViewById(R.id.grid)).performItemClick(null, position, position);
		return follow(main, intro);
	}

	private static Activity next(Activity from, Class<? extends Activity> expected) {
		return tap(from, R.id.imgCheckout_Submit, expected);
	}

	private static Activity yes(Activity from, Class<? extends Activity> expected) {
		return tap(from, R.id.Checkout_Yes, expected);
	}

	private static Activity no(Activity from, Class<? extends Activity> expected) {
		return tap(from, R.id.Checkout_No, expected);
	}

	@Test
	public void readerOneAddsThePowersOfTwoOfTheYesCards() {
		Activity screen = next(fromGrid(0, ReaderOne.class), ReaderOne_Page_I.class);
		screen = yes(screen, ReaderOne_Page_II.class);
		screen = no(screen, ReaderOne_Page_III.class);
		screen = yes(screen, ReaderOne_Page_IV.class);
		screen = no(screen, ReaderOne_Page_V.class);
		screen = yes(screen, ReaderOne_Result.class);
		assertEquals("21", text(screen, R.id.txtAnswer));
	}

	@Test
	public void readerTwoAddsThePowersOfTwoOfTheYesCards() {
		Activity screen = next(fromGrid(1, ReaderTwo.class), ReaderTwo_Page_I.class);
		screen = no(screen, ReaderTwo_Page_II.class);
		screen = yes(screen, ReaderTwo_Page_III.class);
		screen = yes(screen, ReaderTwo_Page_IV.class);
		screen = no(screen, ReaderTwo_Result.class);
		assertEquals("6", text(screen, R.id.txtAnswer));
	}
	@Test
	public void readerSevenAlwaysAnswersSeven() {
		Activity screen = next(fromGrid(6, ReaderSeven.class), ReaderSeven_one.class);
		screen = next(screen, ReaderSeven_two.class);
		screen = next(screen, ReaderSeven_Page_I.class);
		screen = next(screen, ReaderSeven_Result.class);
		assertEquals("7", text(screen, R.id.txtAnswer));
	}

	@Test
	public void readerNineAlwaysAnswersNine() {
		Activity screen = next(fromGrid(8, ReaderNine.class), ReaderNine_one.class);
		screen = next(screen, ReaderNine_two.class);
		screen = next(screen, ReaderNine_Result.class);
		assertEquals("9", text(screen, R.id.txtAnswer));
	}

	@Test
	public void readerTenAlwaysAnswersTen() {
		Activity screen = next(fromGrid(9, ReaderTen.class), ReaderTen_one.class);
		screen = next(screen, ReaderTen_Result.class);
		assertEquals("10", text(screen, R.id.txtAnswer));
	}
}
