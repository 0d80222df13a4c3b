/*
 * Drives MainActivity through ScreenDriver to check the ads consent. On a first start, a dialog
 * titled "Ads" asks for a choice. Its positive button stores personalized ads as true and its
 * negative button stores false, under the userEUShowOptionsValue key of the "mysticmindreader"
 * preferences. Its neutral button starts the ad-free purchase. A status already held in
 * ConsentInformation skips the dialog and picks the matching ads. A consent form that fails to
 * load is logged and stores nothing.
 */
package com.pririlin.MysticMindReader;

import static com.pririlin.MysticMindReader.ScreenDriver.alertTitle;
import static com.pririlin.MysticMindReader.ScreenDriver.clickMenu;
import static com.pririlin.MysticMindReader.ScreenDriver.menu;
import static com.pririlin.MysticMindReader.ScreenDriver.pressAlert;
import static com.pririlin.MysticMindReader.ScreenDriver.start;
import static com.pririlin.MysticMindReader.ScreenDriver.string;
import static com.pririlin.MysticMindReader.ScreenDriver.waitPastClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The ads consent of the main screen (the stand-in places every user in the EEA or unknown). */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	@Before
	public void emptyStore() {
		// Clears the billing client's state, so a purchase begun in one test does not carry into
		// the next.
		BillingClient.resetForTest();
	}

	private static SharedPreferences preferences() {
		// The same preference file and mode 0 (private) that the app uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mysticmindreader", 0);
	}

	/** The personalized-ads choice the app stored, or null when it stored none. */
	private static Boolean personalized() {
		String key = string(R.string.userEUShowOptionsValue);
		// The contains check tells "no choice stored" (null) apart from a stored false.
		return preferences().contains(key) ? preferences().getBoolean(key, false) : null;
	}

	@Test
	public void firstStartAsksForConsentAndThenOffersTheConsentItem() {
		MainActivity main = start(MainActivity.class);
		assertEquals("Ads", alertTitle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The menu item that reopens the consent is visible even before the user has chosen.
		assertTrue(menu(main).findItem(R.id.ic_show_consent).isVisible());
	}

	@Test
	public void eachChoiceIsStored() {
		MainActivity main = start(MainActivity.class);
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		// The positive button means personalized ads.
		assertEquals(Boolean.TRUE, personalized());

		clickMenu(main, R.id.ic_show_consent);
		assertEquals("Ads", alertTitle());
		// The same dialog is reopened from the menu, and its negative button overwrites the
		// earlier true with false.
		pressAlert(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Boolean.FALSE, personalized());
	}

	@Test
	public void adFreeChoiceStartsThePurchase() {
		start(MainActivity.class);
		// Waits past ScreenDriver's click guard first, so that the neutral press is not made
		// inside that guard.
		waitPastClickGuard();
		pressAlert(AlertDialog.BUTTON_NEUTRAL);
		// The purchase ends in the cancel dialog, and the personalized-ads choice stays unset.
		assertEquals(string(R.string.inapp_purchase_cancel), alertTitle());
		assertNull(personalized());
	}

	/** Starts the main screen with a consent the user gave on an earlier start. */
	private static MainActivity startWithConsent(ConsentStatus status) {
		// Stored before the activity starts, so the main screen reads it during startup.
		ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
		MainActivity main = start(MainActivity.class);
		// With a stored status no consent dialog appears, yet the menu item stays available.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(menu(main).findItem(R.id.ic_show_consent).isVisible());
		return main;
	}

	@Test
	public void storedConsentLoadsTheMatchingAds() {
		MainActivity main = startWithConsent(ConsentStatus.PERSONALIZED);
		assertEquals(Boolean.TRUE, personalized());
		// The ad view's text shows which kind of request was made: "Ad" for personalized ads.
		assertEquals("Ad", main.adView.getText().toString());

		// A second start in the same test, after the stored status has been changed.
		main = startWithConsent(ConsentStatus.NON_PERSONALIZED);
		assertEquals(Boolean.FALSE, personalized());
		assertEquals("Ad (non-personalized)", main.adView.getText().toString());
	}

	@Test
	public void aConsentFormThatFailsIsLoggedAndStoresNothing() {
		MainActivity main = start(MainActivity.class);
		// Two taps before the first form has loaded: its answer shows the second, not yet loaded.
		shadowOf(main).clickMenuItem(R.id.ic_show_consent);
		shadowOf(main).clickMenuItem(R.id.ic_show_consent);
		// Runs the queued work, so that the consent form callbacks arrive before the log is read.
		ScreenDriver.idle();
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(string(R.string.app_name))) {
			// Any entry under the app-name tag that starts with this text counts.
			logged |= item.msg.startsWith("Error loading consent form");
		}
		assertTrue(logged);
		// A form that fails stores no choice.
		assertNull(personalized());
	}
}
