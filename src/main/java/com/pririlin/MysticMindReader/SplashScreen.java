package com.pririlin.MysticMindReader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: shows the app name for a short while, then opens MainActivity and finishes, so
 * MainActivity is the root of the task.
 */
public class SplashScreen extends AppCompatActivity {

	/** Turns on the debug output (stack traces, println, Log) of every screen. */
	public static boolean debugMode = false;

	/** How long the splash stays, in milliseconds. */
	public static final int SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		// The hand-over runs on the UI thread after SPLASH_TIME milliseconds. finish() comes after
		// startActivity, so Back from MainActivity leaves the app rather than returning here.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreen.this, MainActivity.class));
				finish();
			}
		}, SPLASH_TIME);
	}
}
