package com.pririlin.MysticMindReader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as Android would: the launcher's SplashScreen, then the
 * MainActivity it hands over to. Writes a picture of the main screen to target/main-screen.png
 * and prints the texts it shows. Not a test of the plain run: start it with
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().visible().get();
		// Three seconds of virtual time run past SPLASH_TIME (2000 ms), so the delayed hand-over
		// has already fired.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Robolectric records the next activity but does not start it, so MainActivity is built
		// here from the recorded intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		// Runs work MainActivity posted while starting, before the screen is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View root = main.getWindow().getDecorView().getRootView();
		// The decor view has its size only after visible(). NATIVE graphics mode makes draw
		// produce real pixels.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target", "main-screen.png");
		// Creates target if it is missing, so the file can be opened.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + main.getClass().getSimpleName() + ", title: "
				+ main.getSupportActionBar().getTitle() + ", picture: " + file.getAbsolutePath());
		printTexts(root);
		// A dialog has its own window outside the activity's view tree, so its texts are printed
		// separately.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog on top:");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		// A view that is not visible is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
