/*
 * Shows one reader page with a banner ad, a one-time Google Play purchase that removes ads, and an
 * ad consent form; the Next image opens ReaderNine_two. The unlock flag lives in LicenseDatabase
 * under storageKey. onCreate reads it into adFree, the options menu re-reads it each time it is
 * prepared, and the purchase callbacks write it back. onCreate creates adView before it starts
 * billing and the consent request, and initAds depends on that view. A purchase runs from
 * launchPurchaseFlow to onPurchasesUpdated, then to acknowledgePurchase and
 * onAcknowledgePurchaseResponse; the consent form can also start a purchase instead of saving a
 * preference.
 */
package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderNineOneConsentListener;
import app.billing2.NineOneBillingListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own billing listener: the client built in onCreate reports to
 * onPurchasesUpdated, and each acknowledgePurchase call reports to onAcknowledgePurchaseResponse.
 */
@SuppressLint("NewApi")
public class ReaderNine_one extends AppCompatActivity implements PurchasesUpdatedListener,
		AcknowledgePurchaseResponseListener {

	/**
	 * Set only in onCreate; saving a purchase later does not change it, so the consent check and
	 * initAds see the value from startup.
	 */
	public boolean adFree = false;
	public ConsentForm consentForm;
	/**
	 * Uptime in milliseconds of the last accepted purchase click; starting at 0 lets the first
	 * click pass once the device has been up for three seconds.
	 */
	public long lastPurchaseClickTime = 0;
	/**
	 * Searched by product id in launchPurchaseFlow; nothing in this class adds to it, and while it
	 * is empty no billing flow starts.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	public BillingClient billingManager;
	/**
	 * Used both to start the purchase and to decide which purchased item unlocks ad-free mode.
	 */
	public String productSku = "mysticmindreaderremoveadsandshowsolutions";

	public AdView adView;

	/**
	 * Database key for the unlock flag; the read and write methods both use it, so they always
	 * address the same record.
	 */
	public int storageKey = 8;

	/**
	 * Loads a banner into the activity's adView unless the activity was ad-free at startup;
	 * personalizedAds chooses between a plain request and a non-personalized one, and adView must
	 * already exist.
	 */
	public static void initAds(ReaderNine_one activity, Boolean personalizedAds) {
		if (!activity.adFree) {
			AdRequest adRequest;
			if (personalizedAds) {
				AdRequest.Builder builder = new AdRequest.Builder();
				adRequest = builder.build();
			} else {
				// non-personalized ads are requested with the "npa" extra
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(
						AdMobAdapter.class, extras);
				adRequest = builder.build();
			}

			// The test device list is set on the global MobileAds configuration on every call,
			// before loadAd, so this request uses it.
			List<String> testDeviceIds = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
			ArrayList<String> currentDeviceIds = new ArrayList<String>();
			if (testDeviceIds != null) {
				currentDeviceIds.addAll(testDeviceIds);
			}
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(currentDeviceIds).build());

			activity.adView.loadAd(adRequest);
		}
	}

	/**
	 * Stores one boolean under the given key in the "mysticmindreader" preferences; apply writes
	 * in the background without blocking.
	 */
	public static void saveConsentPreference(Context context, String consentPreference, boolean value) {
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(consentPreference, value).apply();
	}

	/**
	 * The dialog is not cancelable, so the user must pick a button: the positive one starts the
	 * purchase of productSku, the negative one does nothing. Each text is wrapped in a black font
	 * tag and passed through Html.fromHtml.
	 */
	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		StringBuilder titleBuilder = new StringBuilder("<font color=\"#000000\">");
		titleBuilder.append(getResources().getString(R.string.app_name));
		titleBuilder.append(" ");
		titleBuilder.append("3.13");
		titleBuilder.append("</font>");

		builder.setTitle(Html.fromHtml(titleBuilder.toString())).setCancelable(false)
		.setMessage(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement))
						.append("</font>")
						.toString())
		).setPositiveButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(R.string.Upgrade_alert_positive_button))
						.append("</font>")
						.toString())
				, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int whichButton) {

						// Goes through the three-second repeat guard, so a quick second tap is
						// dropped.
						launchPurchaseFlow(productSku);

					}
				}).setNegativeButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(R.string.Upgrade_alert_negative_button))
						.append("</font>")
						.toString())
				, new NoOpDialogClickListener()).create().show();
	}

	/**
	 * Only an OK result with a non-null list is walked, and only items in PURCHASED state are
	 * handled, so pending purchases are skipped. Result codes other than cancel and already-owned
	 * produce no message.
	 */
	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		int responseCode = result.getResponseCode();

		if (responseCode == BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// Only the ad-free product unlocks; the flag is written to the database and
					// the current banner is hidden.
					if (purchase.getProducts().contains(productSku)) {
						saveUnlockState(true);
						hideAds();
					}

					// Any purchased item not yet acknowledged is acknowledged, whatever its
					// product, and the response comes back to this activity.
					boolean acknowledged = purchase.isAcknowledged();
					if (!acknowledged) {
						AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
						paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams params = paramsBuilder.build();
						billingManager.acknowledgePurchase(params, this);
					}
				}
			}
		} else if (responseCode == BillingResponseCode.USER_CANCELED) {
			showMessageDialog(R.string.inapp_purchase_cancel);
		} else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
			showMessageDialog(R.string.inapp_purchase_restore);
			saveUnlockState(true);
			hideAds();
		}
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult result) {
		// Only a successful acknowledgement shows the success message, so a purchase that was
		// already acknowledged never shows it.
		if (result.getResponseCode() == BillingResponseCode.OK) {
			showMessageDialog(R.string.inapp_purchase_success);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_nine_one);
		// A database failure shows the crash dialog and yields false, so the page then runs as not
		// ad-free.
		adFree = isAdFreePurchased(storageKey);

		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adFree);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// The full-screen flag hides the status bar for this window.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String color = "yellow";
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"" + color + "\"><b><i>" + getString(R.string.app_name) + "</i></b></font>"));

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_nine));

		// Tapping this text opens the site address through an ACTION_VIEW intent.
		TextView tv = (TextView) findViewById(R.id.Dcrsd_path);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				Uri webpage = Uri.parse("http://www.sample-publisher.example");

				Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
				startActivity(intent);

			}
		});

		// Next starts ReaderNine_two; this activity is not finished, so Back returns to it.
		ImageView imgb = (ImageView) findViewById(R.id.imgCheckout_Submit);
		imgb.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {

				Intent intent = new Intent(ReaderNine_one.this, ReaderNine_two.class);
				startActivity(intent);
			}
		});

		TextView tv2 = (TextView) findViewById(R.id.txtReaderOneTextContent);
		tv2.setOnClickListener(new NoOpClickListener());// no operation needed

		// The banner is created in code and appended to main_layout after its other children; it
		// shows nothing until initAds loads an ad.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mainLayout.addView(adView);

		// With pending purchases enabled, those purchases reach onPurchasesUpdated in PENDING
		// state and are skipped there; NineOneBillingListener receives this activity along with
		// the connection result.
		billingManager = BillingClient.newBuilder(this).setListener(this)
				.enablePendingPurchases().build();
		billingManager.startConnection(new NineOneBillingListener(this));

		// An ad-free user gets no consent request, so onCreate itself never leads to an ad load
		// for them.
		if (!adFree) {
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			String[] publisherIds = {"pub-0000000000000000"};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderNineOneConsentListener(this));
		}

	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Hidden first and shown again only while the database says the product is not owned. For
		// example, after already-owned saves true, the next preparation reads true and the item
		// stays hidden.
		menu.findItem(R.id.removeads).setVisible(false);

		if (!isAdFreePurchased(storageKey)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}

		// The consent item is made visible only when the stored flag under the userEUShowOptions
		// key is true; a missing value reads as false.
		MenuItem consentItem = menu.findItem(R.id.ic_show_consent);
		String userEUShowConsentStr = getApplicationContext().getResources().
				getString(R.string.userEUShowOptions);

		Boolean userEUShowConsent = getApplicationContext().getSharedPreferences("mysticmindreader",
				MODE_PRIVATE).getBoolean(userEUShowConsentStr, false);

		if (userEUShowConsent) {
			consentItem.setVisible(true);
		}

		return true;
	}

	public final void launchPurchaseFlow(String sku) {

		// ignore a repeated purchase click within three seconds
		if ((SystemClock.elapsedRealtime() - lastPurchaseClickTime) < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		// The timestamp is updated before the search, so an accepted click that finds no product
		// still blocks clicks. Example: accepted at 20000 ms, a click at 21500 gives 1500 < 3000
		// and is dropped, and one at 23000 gives 3000 and passes.
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		for (ProductDetails details : productDetailsList) {
			if (sku.equals(details.getProductId())) {
				BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
				billingManager.launchBillingFlow(this, flowParams);
				// Stops at the first matching product, so at most one flow starts per click.
				break;
			}
		}
	}

	/**
	 * Dialog titled with the given string resource and one OK button that only dismisses it.
	 */
	public final void showMessageDialog(int msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ReaderNine_one.this);
		builder.setTitle(msg);
		builder.setPositiveButton("OK!", new NoOpDialogClickListener());
		builder.show();
	}

	/**
	 * Opens a new LicenseDatabase on every call; any exception shows a crash report and the
	 * default false is returned, with a stack trace only in debug mode.
	 */
	public final Boolean isAdFreePurchased(int lesson) {
		boolean isLessonPurchased = false; // default result

		try {
			LicenseDatabase db = new LicenseDatabase(this);
			isLessonPurchased = db.isLessonUnlocked(lesson);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode) {
				e.printStackTrace();
			}
		}

		return isLessonPurchased;
	}

	/**
	 * A failed write shows the crash dialog and is otherwise swallowed, so callers still hide the
	 * ads afterwards.
	 */
	public final void saveUnlockState(Boolean purchased) {
		int lesson = storageKey;
		try {
			LicenseDatabase db = new LicenseDatabase(this);
			db.setLesson(lesson, purchased);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Only inflates the menu; onPrepareOptionsMenu sets the visibility of the remove-ads and
		// consent items.
		getMenuInflater().inflate(R.menu.reader_nine, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// System.gc only asks the runtime to collect; the banner is destroyed first.
		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {

		// Every branch leads to return true, so every selection counts as handled.
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment newFragment = AboutDialogFragment
					.newInstance(0);
			newFragment.show(getSupportFragmentManager(), "changelog");

			invalidateOptionsMenu();
		} else if (item.getItemId() == R.id.ic_solution) {
			// If the product is not owned the purchase dialog opens, and if it is owned
			// AboutDialogFragment opens with 9; each check reads the database anew, and
			// invalidateOptionsMenu then re-runs onPrepareOptionsMenu.
			if (!isAdFreePurchased(storageKey)) {
				showRemoveAdsDialog();
			}

			if (isAdFreePurchased(storageKey)) {
				AboutDialogFragment newFragment = AboutDialogFragment
						.newInstance(9);
				newFragment.show(getSupportFragmentManager(), "changelog");
			}

			invalidateOptionsMenu();

		} else if (item.getItemId() == R.id.ic_home) {

			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity in the task, this
			// one included.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
		}

		return true;
	}

	@Override
	public final void onPause() {
		// The banner is paused before the superclass pause and resumed after the superclass
		// resume, so it runs only while the page is in the foreground.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		if (SplashScreen.debugMode) {
			System.out.println("Inside OnResume");
		}
		if (adView != null) {
			adView.resume();
		}
	}

	public final void hideAds() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		// Only hides the view: the banner stays loaded and still gets pause, resume and destroy
		// calls.
		if (adView != null)
			adView.setVisibility(View.GONE);
	}

	public final void showConsentForm() {
		// If the privacy URL fails to parse, the error is logged and null goes to the form
		// builder.
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.sample-publisher.example/privacypolicy.htm");
		} catch (MalformedURLException e) {

			Log.e(getString(R.string.app_name), "Error processing privacy policy url",
					e);
		}
		ConsentForm.Builder formBuilder = new ConsentForm.Builder(this, privacyUrl);
		formBuilder.withListener(new ConsentFormListener() {
			@Override
			public final void onConsentFormClosed(ConsentStatus consentStatus,
								Boolean userPrefersAdFree) {
				String userEUShowConsentStr;
				boolean userEUShowConsent;
				// Personalized saves true and non-personalized saves false, both under the
				// userEUShowOptionsValue key; choosing ad-free starts the purchase and returns
				// without saving.
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					userEUShowConsentStr = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					userEUShowConsent = true;
				} else if (userPrefersAdFree) {

					launchPurchaseFlow(productSku);
					return;
				} else {
					userEUShowConsentStr = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					userEUShowConsent = false;
				}
				saveConsentPreference(getApplicationContext(), userEUShowConsentStr, userEUShowConsent);

			}

			@Override
			public final void onConsentFormError(String errorDescription) {
				Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
			}

			@Override
			public final void onConsentFormLoaded() {
				// Loading is asynchronous and the form is shown once it has loaded, so this
				// callback relies on consentForm already being assigned.
				consentForm.show();
			}

			@Override
			public final void onConsentFormOpened() {
			}
		});
		formBuilder.withPersonalizedAdsOption();
		formBuilder.withNonPersonalizedAdsOption();
		formBuilder.withAdFreeOption();
		// Assigned before load so onConsentFormLoaded finds the built form.
		consentForm = formBuilder.build();
		consentForm.load();
	}
}
