/*
 * Exercises the options menu and image buttons of MainActivity and the reader result screens. It
 * covers the about page, the solution page that a purchase unlocks, home and replay, the two-press
 * back exit and the ad shown on retry. Each test starts from a reset billing client, starts a
 * screen through ScreenDriver, clicks, and drains the main looper. It then inspects the latest
 * alert, the "changelog" dialog fragment or the intent the screen opened. A purchase is made
 * either by approving purchases in the client and pressing Upgrade, or by adding one before the
 * screen starts.
 */
package com.pririlin.MysticMindReader;

import static com.pririlin.MysticMindReader.ScreenDriver.alertTitle;
import static com.pririlin.MysticMindReader.ScreenDriver.clickMenu;
import static com.pririlin.MysticMindReader.ScreenDriver.opened;
import static com.pririlin.MysticMindReader.ScreenDriver.pressAlert;
import static com.pririlin.MysticMindReader.ScreenDriver.start;
import static com.pririlin.MysticMindReader.ScreenDriver.string;
import static com.pririlin.MysticMindReader.ScreenDriver.waitPastClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menus and buttons of the main screen and of the reader screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void emptyStore() {
		BillingClient.resetForTest();
	}

	/** The page that the about dialog shows, after checking that it is showing. */
	private static String page(FragmentActivity screen) {
		// Both the about page and the solution page are found as a DialogFragment tagged
		// "changelog" that holds a WebView. The page text is what that WebView was last given
		// through loadDataWithBaseURL. If the fragment is missing, the test fails with a
		// NullPointerException rather than an assertion.
		DialogFragment about = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("changelog");
		assertTrue(about.getDialog().isShowing());
		WebView view = (WebView) about.getDialog().findViewById(R.id.webview);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aboutShowsTheAboutPage() {
		MainActivity main = start(MainActivity.class);
		clickMenu(main, R.id.ic_about);
		assertTrue(page(main).contains("<title>About</title>"));
	}

	@Test
	public void solutionWhileUnpaidOffersTheUpgrade() {
		ReaderOne_Result result = start(ReaderOne_Result.class);
		clickMenu(result, R.id.ic_solution);
		// Without a purchase, the solution item is expected to show the upgrade alert, titled with
		// the app name and version, instead of the page. The assertNull below confirms that no
		// page fragment was added.
		assertEquals("Mystic Mind Reader 3.13", alertTitle());
		assertEquals(string(R.string.Upgrade_alert_message_remove_advertisement),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(result.getSupportFragmentManager().findFragmentByTag("changelog"));
	}

	@Test
	public void solutionAfterAPurchaseShowsTheReadersPage() {
		BillingClient.approvePurchasesForTest(true);
		ReaderOne_Result result = start(ReaderOne_Result.class);
		result.findViewById(R.id.imgShowSolution).performClick();
		// The purchase click must come more than three seconds after start-up, so the clock is
		// moved four seconds ahead. The first tap on the solution image shows the upgrade alert,
		// and its positive button buys.
		waitPastClickGuard();
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals(string(R.string.inapp_purchase_success), alertTitle());

		result.findViewById(R.id.imgShowSolution).performClick();
		// The second tap, made after the purchase succeeded, is expected to open the reader's
		// page. Idling lets the dialog fragment be added before page() looks for it.
		ScreenDriver.idle();
		assertTrue(page(result).contains("<title>How the binary cards work</title>"));
	}

	@Test
	public void homeAndReplayReturnToTheGridAndTheReadersIntro() {
		ReaderOne_Result result = start(ReaderOne_Result.class);
		clickMenu(result, R.id.ic_home);
		Intent home = opened(result);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The intent is expected to carry FLAG_ACTIVITY_CLEAR_TOP, which the mask on its flag bits
		// checks.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The home intent was already taken by opened(), so this call sees only the intent started
		// by replay.
		clickMenu(result, R.id.ic_replay);
		Intent replay = opened(result);
		assertEquals(ReaderOne.class.getName(), replay.getComponent().getClassName());
		assertTrue((replay.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void backTwiceLeavesTheMainScreen() {
		MainActivity main = start(MainActivity.class);
		// The first press is expected to show a toast and leave the screen open. The second press,
		// made at once, is expected to finish it.
		main.onBackPressed();
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backAfterTwoSecondsAsksAgain() {
		MainActivity main = start(MainActivity.class);
		main.onBackPressed();
		// Two seconds of looper time pass between the presses, so the second press counts as a
		// first press again and the screen stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.onBackPressed();
		assertFalse(main.isFinishing());
	}

	/**
	 * Retry on a result screen is expected to show an alert titled "Ad" that is still showing, and
	 * also to open the reader's intro.
	 */
	private static void retryShowsAnInterstitial(Class<? extends Activity> result, Class<? extends Activity> intro) {
		Activity screen = start(result);
		screen.findViewById(R.id.imgRetry).performClick();
		ScreenDriver.idle();
		assertEquals("Ad", alertTitle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(intro.getName(), opened(screen).getComponent().getClassName());
	}

	@Test
	public void retryOfReadersSevenAndTenShowsAnInterstitial() {
		retryShowsAnInterstitial(ReaderSeven_Result.class, ReaderSeven.class);
		retryShowsAnInterstitial(ReaderTen_Result.class, ReaderTen.class);
	}

	@Test
	public void retryAfterAPurchaseShowsNoInterstitial() {
		// The purchase is owned before the first start, which is expected to record it. The alert
		// record is then cleared, so the null check below sees only dialogs from the second
		// screen.
		BillingClient.addPurchaseForTest(PurchaseTest.SKU);
		start(ReaderSeven_Result.class);
		ShadowAlertDialog.reset();
		ReaderSeven_Result again = start(ReaderSeven_Result.class);
		again.findViewById(R.id.imgRetry).performClick();
		ScreenDriver.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ReaderSeven.class.getName(), opened(again).getComponent().getClassName());
	}
}
