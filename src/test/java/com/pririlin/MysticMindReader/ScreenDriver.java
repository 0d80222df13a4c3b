package com.pririlin.MysticMindReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Drives the screens as a user does: starts one, taps its views, follows the screen it opens. */
final class ScreenDriver {

	private ScreenDriver() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run past the screens' three-second guard on purchase clicks. */
	static void waitPastClickGuard() {
		// Four seconds gives a one-second margin past the three-second guard; the idle then runs
		// anything that became due.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		idle();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume; the idle runs what those
		// steps posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The intent of the screen that {@code from} opened last. */
	static Intent opened(Activity from) {
		// Each call takes the intent off Robolectric's queue, so one started screen can be read
		// only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), next);
		return next;
	}

	/** Starts the screen that {@code from} opened, as Android would. */
	@SuppressWarnings("unchecked")
	static Activity follow(Activity from, Class<? extends Activity> expected) {
		Intent next = opened(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Starts with the very intent that was sent, so its extras, such as Reader 3's number,
		// reach the screen.
		return start((Class<Activity>) expected, next);
	}

	/** Taps a view and follows the screen it opens. */
	static Activity tap(Activity from, int viewId, Class<? extends Activity> expected) {
		from.findViewById(viewId).performClick();
		idle();
		return follow(from, expected);
	}

	static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The screen's options menu as the screen prepares it when the user opens it. */
	static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		// Prepare runs after create, because that step decides which items are visible, such as
		// hiding "remove ads" once paid.
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Picks an item of the screen's options menu. */
	static void clickMenu(Activity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		idle();
	}

	/** The title of the alert shown last. */
	static String alertTitle() {
		// String.valueOf turns a missing title into "null" instead of throwing.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Taps a button (AlertDialog.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL) of the alert shown last. */
	static void pressAlert(int button) {
		// Throws a NullPointerException when no alert has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}
}
