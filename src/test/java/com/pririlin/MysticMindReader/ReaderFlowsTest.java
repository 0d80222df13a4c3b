/*
 * Plays each reader from its grid cell through all of its screens to the result, with ScreenDriver
 * starting each opened intent in turn. next, yes and no tap the submit, yes and no buttons and
 * check which screen comes next. The card readers are expected to add a power of two for each yes
 * card. Reader three is checked against half of the even number its screen drew, and reader four
 * through its symbol chart. The rest are checked against a fixed answer.
 */
package com.pririlin.MysticMindReader;

import static com.pririlin.MysticMindReader.ScreenDriver.follow;
import static com.pririlin.MysticMindReader.ScreenDriver.start;
import static com.pririlin.MysticMindReader.ScreenDriver.tap;
import static com.pririlin.MysticMindReader.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each reader, from the main grid through its screens to its answer. */
@RunWith(RobolectricTestRunner.class)
public class ReaderFlowsTest {

	/**
	 * Taps the grid cell at position on a fresh MainActivity and starts the intro it opens.
	 */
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
		// The cards count 1, 2, 4, 8 and 16. Yes on the first, third and fifth card gives 1 + 4 +
		// 16 = 21.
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
		// Four cards counting 1, 2, 4 and 8. Yes on the second and third card gives 2 + 4 = 6.
		Activity screen = next(fromGrid(1, ReaderTwo.class), ReaderTwo_Page_I.class);
		screen = no(screen, ReaderTwo_Page_II.class);
		screen = yes(screen, ReaderTwo_Page_III.class);
		screen = yes(screen, ReaderTwo_Page_IV.class);
		screen = no(screen, ReaderTwo_Result.class);
		assertEquals("6", text(screen, R.id.txtAnswer));
	}
	@Test
	public void readerThreeAnswersHalfTheNumberItsScreenDrew() {
		Activity screen = next(fromGrid(2, ReaderThree.class), ReaderThreeOne.class);
		screen = next(screen, ReaderThreeTwo.class);
		screen = next(screen, ReaderThreeThree.class);
		// The third screen is expected to carry the drawn number as the "RandomNum" extra. The
		// default of -1 fails the range check if the extra is missing. The number must be even and
		// within 2 to 20; for example, 14 should give the answer "7".
		int drawn = screen.getIntent().getIntExtra("RandomNum", -1);
		assertTrue(drawn >= 2 && drawn <= 20 && drawn % 2 == 0);
		screen = next(screen, ReaderThreeFour.class);
		screen = next(screen, ReaderThree_Result.class);
		assertEquals(String.valueOf(drawn / 2), text(screen, R.id.txtAnswer));
	}

	@Test
	public void readerFourRevealsTheSymbolOfTheMultiplesOfNine() {
		Activity screen = next(fromGrid(3, ReaderFour.class), ReaderFour_one.class);
		screen = next(screen, ReaderFour_two.class);
		screen = next(screen, ReaderFour_three.class);
		screen = next(screen, ReaderFour_Page_I.class);
		// Every multiple of nine from 18 to 99 must share the symbol beside 9. The result's answer
		// image must then come from the same drawable resource.
		int symbol = symbolOf(screen, 9);
		for (int number = 18; number <= 99; number += 9) {
			assertEquals(symbol, symbolOf(screen, number));
		}
		screen = next(screen, ReaderFour_Result.class);
		assertEquals(symbol, shadowOf(screen.findViewById(R.id.imgAnswer).getBackground()).getCreatedFromResId());
	}

	/** The symbol beside a number in Reader 4's chart: rows of five cells, each a number and its symbol. */
	private static int symbolOf(Activity chartScreen, int number) {
		ViewGroup chart = (ViewGroup) chartScreen.findViewById(R.id.chart);
		// The cell for a number is in row number / 5 and column number % 5. For example, 27 sits
		// in row 5, column 2. The label check confirms that the chart starts at 0 in its first
		// cell, as this arithmetic assumes.
		ViewGroup cell = (ViewGroup) ((ViewGroup) chart.getChildAt(number / 5)).getChildAt(number % 5);
		assertEquals(String.valueOf(number), ((TextView) cell.getChildAt(0)).getText().toString());
		// Symbols are compared by the resource id the drawable was created from, not by their
		// pixels.
		return shadowOf(cell.getChildAt(1).getBackground()).getCreatedFromResId();
	}

	@Test
	public void readerFiveAlwaysAnswers1089() {
		Activity screen = next(fromGrid(4, ReaderFive.class), ReaderFive_one.class);
		screen = next(screen, ReaderFive_two.class);
		screen = next(screen, ReaderFive_three.class);
		screen = next(screen, ReaderFive_Result.class);
		assertEquals("1089", text(screen, R.id.txtAnswer));
	}

	@Test
	public void readerSixAlwaysAnswersThree() {
		Activity screen = next(fromGrid(5, ReaderSix.class), ReaderSix_one.class);
		screen = next(screen, ReaderSix_two.class);
		screen = next(screen, ReaderSix_three.class);
		screen = next(screen, ReaderSix_four.class);
		screen = next(screen, ReaderSix_five.class);
		screen = next(screen, ReaderSix_six.class);
		screen = next(screen, ReaderSix_Result.class);
		assertEquals("3", text(screen, R.id.txtAnswer));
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
	public void readerEightAddsThePowersOfTwoOfTheYesCards() {
		// An extra submit screen comes before the cards, which count 1, 2, 4, 8 and 16. Yes on the
		// second, third and fifth card gives 2 + 4 + 16 = 22.
		Activity screen = next(fromGrid(7, ReaderEight.class), ReaderEight_one.class);
		screen = next(screen, ReaderEight_Page_I.class);
		screen = no(screen, ReaderEight_Page_II.class);
		screen = yes(screen, ReaderEight_Page_III.class);
		screen = yes(screen, ReaderEight_Page_IV.class);
		screen = no(screen, ReaderEight_Page_V.class);
		screen = yes(screen, ReaderEight_Result.class);
		assertEquals("22", text(screen, R.id.txtAnswer));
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
		// Reader ten has a single screen between the intro and the result.
		screen = next(screen, ReaderTen_Result.class);
		assertEquals("10", text(screen, R.id.txtAnswer));
	}
}
