/*
 * Drives the remove-ads purchase from MainActivity's menu against the test billing client. It
 * covers a refused purchase, an approved one, one owned before start-up, one owned only after
 * start-up, and the three-second guard on repeated clicks. upgrade opens the menu dialog and
 * presses Upgrade. Each outcome is read from the title of the alert that follows and from
 * assertAdFree, which needs the slot-8 licence flag, the ad view and the remove-ads item to agree.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import app.billing2.LicenseDatabase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Remove ads on the main screen: each answer of the store, and the guard on purchase clicks. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * The product id added to the test store as an owned purchase here and in MenuTest.
	 */
	static final String SKU = "mysticmindreaderremoveadsandshowsolutions";

	@Before
	public void emptyStore() {
		BillingClient.resetForTest();
	}

	/** Menu "remove ads", then Upgrade in the dialog it opens. */
	private static void upgrade(MainActivity main) {
		clickMenu(main, R.id.removeads);
		assertEquals(string(R.string.Upgrade_alert_message_remove_advertisement),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		pressAlert(AlertDialog.BUTTON_POSITIVE);
	}

	private static boolean unlocked() {
		// A new LicenseDatabase reads the stored slot-8 flag, independent of anything the screen
		// holds in its own fields.
		return new LicenseDatabase(RuntimeEnvironment.getApplication()).isLessonUnlocked(8);
	}

	private static void assertAdFree(MainActivity main, boolean adFree) {
		assertEquals(adFree, unlocked());
		// Ad-free means the flag is set, the ad view is GONE and the menu item is hidden.
		// Otherwise the flag is clear, the ad view is VISIBLE and the item is shown.
		assertEquals(adFree ? View.GONE : View.VISIBLE, main.adView.getVisibility());
		assertEquals(!adFree, menu(main).findItem(R.id.removeads).isVisible());
	}

	@Test
	public void unpaidUpgradeSaysCancelledAndKeepsTheAds() {
		MainActivity main = start(MainActivity.class);
		waitPastClickGuard();
		upgrade(main);
		// When purchases are not approved, the store's answer is expected to be reported with the
		// cancel title.
		assertEquals(string(R.string.inapp_purchase_cancel), alertTitle());
		assertAdFree(main, false);
	}

	@Test
	public void approvedUpgradeIsStoredAcknowledgedAndHidesTheAds() {
		BillingClient.approvePurchasesForTest(true);
		MainActivity main = start(MainActivity.class);
		waitPastClickGuard();
		upgrade(main);
		assertEquals(string(R.string.inapp_purchase_success), alertTitle());
		assertAdFree(main, true);

		// Asks the activity's billing client for owned in-app purchases to confirm that the
		// approved one was acknowledged. The listener fills the list, and idling lets a posted
		// callback run before the size check.
		final List<Purchase> owned = new ArrayList<>();
		main.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
				.setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
						owned.addAll(purchases);
					}
				});
		ScreenDriver.idle();
		assertEquals(1, owned.size());
		assertTrue(owned.get(0).isAcknowledged());
	}

	@Test
	public void purchaseOwnedAtStartUpIsRestored() {
		BillingClient.addPurchaseForTest(SKU);
		MainActivity main = start(MainActivity.class);
		assertAdFree(main, true);
	}

	@Test
	public void upgradeOfAPurchaseAlreadyOwnedRestoresIt() {
		MainActivity main = start(MainActivity.class);
		// The purchase is added after start-up, so start-up cannot have seen it. Pressing Upgrade
		// is expected to find it already owned and show the restore title.
		BillingClient.addPurchaseForTest(SKU);
		waitPastClickGuard();
		upgrade(main);
		assertEquals(string(R.string.inapp_purchase_restore), alertTitle());
		assertAdFree(main, true);
	}

	@Test
	public void purchaseClicksWithinThreeSecondsAreIgnored() {
		MainActivity main = start(MainActivity.class);
		waitPastClickGuard();
		upgrade(main);
		assertEquals(string(R.string.inapp_purchase_cancel), alertTitle());

		// This second upgrade comes within three seconds of the first. The expected latest title
		// is the upgrade alert's own, meaning no purchase flow ran and no result alert followed.
		upgrade(main);
		assertEquals("Mystic Mind Reader 3.13", alertTitle());

		// Once four more seconds have passed, the same clicks are expected to reach the store
		// again.
		waitPastClickGuard();
		upgrade(main);
		assertEquals(string(R.string.inapp_purchase_cancel), alertTitle());
	}
}
