/*
 * Checks the licence store kept by LicenseDatabase against the app's screens under Robolectric.
 * Each test starts from a billing client reset in the @Before. It writes flags straight into the
 * database, starts a screen through ScreenDriver, and then reads the flags, views and dialogs that
 * the screen leaves behind. One test expects start-up to clear a flag that has no purchase behind
 * it. Others drop the License table so that the result screen fails, then check the crash dialog
 * and what each of its two buttons does.
 */
package com.pririlin.MysticMindReader;

import static com.pririlin.MysticMindReader.ScreenDriver.alertTitle;
import static com.pririlin.MysticMindReader.ScreenDriver.menu;
import static com.pririlin.MysticMindReader.ScreenDriver.opened;
import static com.pririlin.MysticMindReader.ScreenDriver.pressAlert;
import static com.pririlin.MysticMindReader.ScreenDriver.start;
import static com.pririlin.MysticMindReader.ScreenDriver.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.billing2.LicenseDatabase;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The licence store: its slots, its check against the store at start-up, and its failure. */
@RunWith(RobolectricTestRunner.class)
public class LicenseDatabaseTest {

	/**
	 * JUnit makes a new instance of the class for each test method, so each test gets its own
	 * LicenseDatabase object built on the application that Robolectric gives the started screens.
	 */
	private final LicenseDatabase database = new LicenseDatabase(RuntimeEnvironment.getApplication());

	@Before
	public void emptyStore() {
		// Resets the test billing client before every test, so start-up checks such as the one for
		// slot 8 begin with no purchase owned.
		BillingClient.resetForTest();
	}

	@Test
	public void eachSlotKeepsItsOwnFlag() {
		// Unlocks one slot at a time from 1 to 10 and checks all ten each time, so a write that
		// spilled into another slot would show. For example, at slot 3 only isLessonUnlocked(3)
		// may be true.
		for (int slot = 1; slot <= 10; slot++) {
			database.setLesson(slot, true);
			for (int other = 1; other <= 10; other++) {
				assertEquals("slot " + other + " after unlocking " + slot, other == slot,
						database.isLessonUnlocked(other));
			}
			// The slot is cleared again because the next pass expects every slot other than its
			// own to be false.
			database.setLesson(slot, false);
		}
	}

	@Test
	public void storedFlagWithoutAPurchaseIsClearedAtStartUp() {
		// Slot 8 is the flag that PurchaseTest reads as ad-free. Here it is set while the store
		// holds no purchase, so starting MainActivity is expected to clear it, keep the ad visible
		// and keep the remove-ads menu item.
		database.setLesson(8, true);
		MainActivity main = start(MainActivity.class);
		assertFalse(database.isLessonUnlocked(8));
		assertEquals(View.VISIBLE, main.adView.getVisibility());
		assertTrue(menu(main).findItem(R.id.removeads).isVisible());
	}

	/** Starts a reader's result screen on a database whose License table is gone. */
	private ReaderOne_Result startOnABrokenDatabase() {
		// Dropping the License table makes the result screen's next read of the store fail, and
		// that failure is how the test reaches the crash dialog. The connection is closed before
		// the screen starts.
		SQLiteDatabase db = database.getWritableDatabase();
		db.execSQL("DROP TABLE License");
		db.close();
		ReaderOne_Result result = start(ReaderOne_Result.class);
		// The dialog is expected to appear while the screen is starting, so it is checked here,
		// before either button is pressed.
		assertEquals("Sorry!", alertTitle());
		assertEquals("The application Mystic Mind Reader has stopped unexpectedly.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return result;
	}

	@Test
	public void brokenDatabaseShowsTheCrashDialogWhoseForceCloseEndsTheScreen() {
		ReaderOne_Result result = startOnABrokenDatabase();
		// The positive button is the force-close choice, and pressing it is expected to finish the
		// screen.
		pressAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(result.isFinishing());
	}

	@Test
	public void crashReportMailsTheStackTrace() {
		ReaderOne_Result result = startOnABrokenDatabase();
		// The negative button is expected to open a chooser wrapping a mailto SENDTO to the
		// contact address. The body of that mail should carry the SQLite error text "no such
		// table: License", and the screen should still finish.
		pressAlert(AlertDialog.BUTTON_NEGATIVE);
		Intent chooser = opened(result);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(string(R.string.contactus_mail), mail.getData().getSchemeSpecificPart());
		assertEquals("Mystic Mind Reader 3.13 Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("no such table: License"));
		assertTrue(result.isFinishing());
	}
}
