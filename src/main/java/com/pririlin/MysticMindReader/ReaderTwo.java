/*
 * Runs one screen of the mind-reader. It shows a start image that opens the next page, a link
 * text, a banner ad, an options menu, and a one-time product that removes ads. A boolean stored
 * through LicenseDatabase under prefKey is the purchase flag. It is read in onCreate, in
 * onPrepareOptionsMenu and in onOptionsItemSelected, and written only when billing reports the
 * product as bought or already owned. onCreate builds the billing client and hands it to a
 * connection listener, and the consent lookup runs only while that flag is false. loadAds,
 * saveConsentChoice and showConsentForm turn consent answers into stored preferences and ad
 * requests.
 */
package com.pririlin.MysticMindReader;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import androidx.appcompat.app.AppCompatActivity;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.common.collect.ImmutableList;
import app.billing2.AboutDialogFragment;
import app.billing2.ConsentUpdateListener;
import app.billing2.CrashReportDialog;
import app.billing2.DialogDismissListenerG;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderTwoBillingListener;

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

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own purchase listener and acknowledge listener, so billing results for this activity
 * arrive in onPurchasesUpdated and onAcknowledgePurchaseResponse below.
 */
@SuppressLint("NewApi")
public class ReaderTwo extends AppCompatActivity implements
		PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	/*
	 * Start with a consent form instance set to null; it will be initialized
	 * later.
	 */
	public ConsentForm consentForm;
	/**
	 * Created in onCreate and appended to main_layout; the lifecycle methods pause, resume and
	 * destroy it, and hideAdView sets it GONE after a purchase.
	 */
	public AdView adView;
	/**
	 * Copy of the stored flag taken once in onCreate and checked by loadAds; saveRemoveAdsFlag
	 * writes storage only, so this field keeps its onCreate value.
	 */
	public boolean adsRemoved = false;

	public BillingClient billingClient;
	/**
	 * Time of the last accepted purchase start from SystemClock.elapsedRealtime; starting at zero
	 * lets the first click through once the device has been up longer than three seconds.
	 */
	public long lastPurchaseClickTime = 0;
	public ArrayList skus = new ArrayList();
	/**
	 * startPurchase searches this list by product id; while it holds no entry with removeAdsSku,
	 * no billing flow starts.
	 */
	public List<ProductDetails> productDetails = new ArrayList<ProductDetails>();
	/**
	 * Product id used both to pick ProductDetails when starting a purchase and to recognise the
	 * remove-ads product among bought purchases.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";

	/**
	 * LicenseDatabase key for the remove-ads flag; readRemoveAdsFlag and saveRemoveAdsFlag both
	 * use it.
	 */
	public int prefKey = 8;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_two);

		// Read before the consent request below, which is skipped when ads were already removed.
		adsRemoved = readRemoveAdsFlag(prefKey);
		Log.d(getString(R.string.app_name),
				"Loaded data: tank = " + adsRemoved);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>"
						+ getString(R.string.app_name) + "</i></b></font>"));

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.background_header_reader_two));

		final TextView txt = (TextView) findViewById(R.id.Dcrsd_path);
		txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Uri uri = Uri.parse("http://www.sample-apps.example");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						uri);
				startActivity(intent);

			}
		});

		ImageView img_Submit = (ImageView) findViewById(R.id.imgCheckout_Submit);
		img_Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// No intent flags are set, so this screen stays on the back stack under the next
				// page.
				Intent intoNext = new Intent(ReaderTwo.this,
						ReaderTwo_Page_I.class);
				startActivity(intoNext);

			}
		});
		// --------------------------------admob code-----------------------------------------------------------

		adView = new AdView(this);
		// Size and unit id are set before the view ever loads; loadAds later loads requests into
		// this same view.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);

		// Pending purchases must be enabled before build; this activity receives every purchase
		// update.
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

		// The connection is asynchronous; its results go to ReaderTwoBillingListener, which is
		// given this activity.
		billingClient.startConnection(
				new ReaderTwoBillingListener(this));

		/*
		 * Publisher IDs whose consent status is requested.
		 */

		if(!adsRemoved){
					
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			String[] publisherIds = { "pub-0000000000000000" };
			// The consent result is delivered to ConsentUpdateListener together with this
			// activity.
			consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this));
			
		}
			
	}

	/**
	 * Reads the stored remove-ads flag.
	 */
	
	public Boolean readRemoveAdsFlag(int prefKey) {

		// Defaults to false, so any exception while opening or reading the database is reported
		// through the crash dialog and leaves ads and the remove-ads menu item in place.
		Boolean readAdsValue = false;

		try {
			LicenseDatabase licenseDatabase = new LicenseDatabase(ReaderTwo.this);
			readAdsValue = licenseDatabase.isLessonUnlocked(prefKey);
		} catch (Exception e) {
            new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
			
		}
		return readAdsValue;
	}

	/**
	 * Stores the remove-ads flag.
	 */
	public void saveRemoveAdsFlag(Boolean adsState) {
		// Writes under the same key readRemoveAdsFlag reads. A failure is shown in the crash
		// dialog and not rethrown, so callers such as onPurchasesUpdated still go on to hide the
		// ad.
		int savePrefKey = prefKey;

		try {
			LicenseDatabase licenseDatabase = new LicenseDatabase(ReaderTwo.this);
			licenseDatabase.setLesson(savePrefKey, adsState);
		} catch (Exception e) {
            new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * MEthod to load ads using the {@link AdRequest}. Will only request
	 * non-personalized ads if a user has specifically chosen that option.
	 */
	public static void loadAds(ReaderTwo activity, Boolean personalizedAds) {

		// Nothing is requested once the onCreate snapshot of the flag is true; otherwise one
		// request is built and loaded into adView.
		if (!activity.adsRemoved) {

			AdRequest adRequest;
			if (personalizedAds) {
				// Requests all ads by not specifying an extra parameter.
				AdRequest.Builder builder = new AdRequest.Builder();
				adRequest = builder.build();
			} else {
				// A "Request Non-Personalized Ads" flag is sent by setting the
				// npa parameter to "1"
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			}

			// The test devices array contains a list of device IDs for test
			// devices. These queries load
			// debug creatives rather than creatives associated with real
			// accounts. Enter your device
			// ID here to test ads safely against your account.
			List<String> testDevices = Arrays.asList(new String[] {
					"F20C2D08B09594667451A2B5A39C2D31",
					"8A0DBD0F604FCA5524CA715F60FEF6D9" });

			/*
			 * Registers the same test device IDs for all ad requests.
			 */
			ArrayList<String> ids = new ArrayList<>();
			if (testDevices != null) {
				ids.addAll(testDevices);
			}

			// Test device ids are set globally on MobileAds before each load, so they also apply
			// to any later request in the app.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(ids).build());
			activity.adView.loadAd(adRequest);
		}
	}

	/**
	 * Stores isPersonalized under the key passed as choice in the private mysticmindreader
	 * preferences; apply writes in the background. onPrepareOptionsMenu reads the same file under
	 * userEUShowOptions.
	 */
	public static void saveConsentChoice(Context context, String choice,
			boolean isPersonalized) {
		context.getSharedPreferences("mysticmindreader",
				Context.MODE_PRIVATE).edit().putBoolean(choice, isPersonalized).apply();
	}

	public void showConsentForm() {
		// If the URL cannot be built, privacyUrl stays null and is still passed to the builder.
		URL privacyUrl = null;
		try {

			privacyUrl = new URL("http://www.sample-apps.example/privacypolicy.htm");

		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name),
					"Error processing privacy policy url", e);
		}

		ConsentForm.Builder builder = new ConsentForm.Builder(ReaderTwo.this, privacyUrl);
		builder.withListener(new ConsentFormListener() {

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus,
							Boolean userPrefersAdFree) {
						// Consent form was closed.

						boolean personalizedAds;
						String showChoice;
						// Personalized consent stores true. Any other status stores false, unless
						// the ad-free choice was made; then the remove-ads purchase starts and the
						// method returns without saving anything.
						if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {

							showChoice = getApplicationContext()
									.getResources()
									.getString(
											R.string.userEUShowOptionsValue);
							personalizedAds = true;

						} else {
							if (userPrefersAdFree) {
								startPurchase(removeAdsSku);
								return;
							}

							showChoice = getApplicationContext()
									.getResources()
									.getString(
											R.string.userEUShowOptionsValue);
							personalizedAds = false;
						}

						// Save the user's consent and ad free preferences.
						saveConsentChoice(getApplicationContext(), showChoice,
								personalizedAds);

					}

					@Override
					public void onConsentFormError(String errorDescription) {
						Log.d(
								getString(R.string.app_name),
								"Error loading consent form: "
								+ errorDescription);

					}

					// Showing waits for this callback because load runs asynchronously;
					// consentForm is assigned before load is called, so the field is set by the
					// time this runs.
					@Override
					public void onConsentFormLoaded() {
						// Consent form was loaded.
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened() {
					}

				});
		// All three choices are offered; the ad-free one leads to startPurchase in
		// onConsentFormClosed.
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();

		consentForm = builder.build();
		consentForm.load();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hidden first and shown only when the flag read from storage is false, so after a
		// purchase the item disappears once the menu is prepared again.
		menu.findItem(R.id.removeads).setVisible(false);
		if (!readRemoveAdsFlag(prefKey))
			menu.findItem(R.id.removeads).setVisible(true);

		// The consent item is only ever made visible here, when the userEUShowOptions preference
		// is true; otherwise it keeps its state from the menu resource.
		MenuItem showConsentItem = menu.findItem(R.id.ic_show_consent);
		String showOptionsKey = getApplicationContext().getResources()
				.getString(R.string.userEUShowOptions);
		if (getApplicationContext().getSharedPreferences("mysticmindreader",
				Context.MODE_PRIVATE).getBoolean(showOptionsKey, false))
			showConsentItem.setVisible(true);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_two, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			adView.destroy();
		}
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment changeLog = AboutDialogFragment.newInstance(0);
			changeLog.show(getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();

			return true;

		} else if (item.getItemId() == R.id.ic_solution) {

			// Storage is read on each selection, so a purchase saved while this activity runs
			// unlocks the solution dialog, index 2, without a restart.
			if (!readRemoveAdsFlag(prefKey))
				showRemoveAdsDialog();
			if (readRemoveAdsFlag(prefKey)) {
				AboutDialogFragment changeLog = AboutDialogFragment
						.newInstance(2);
			changeLog.show(getSupportFragmentManager(), "changelog");

			}
			// Makes onPrepareOptionsMenu run again so the removeads item follows the stored flag.
			invalidateOptionsMenu();

			return true;

		} else if (item.getItemId() == R.id.ic_home) {

			Intent goToHome = new Intent(ReaderTwo.this, MainActivity.class);
			// If MainActivity is already in the task, CLEAR_TOP closes the activities above it
			// instead of stacking a new copy.
			goToHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goToHome);

		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
		} else if (id == R.id.removeads) {
			// Check if the user wants to remove the advertisement.
			showRemoveAdsDialog();
		}

		return true;
	}

	@Override
	public void onPause() {
		// Pausing stops ad refreshes while this screen is hidden; onResume resumes them.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (SplashScreen.debugMode)
			System.out.println("Inside OnResume");
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onStart() {
		if (SplashScreen.debugMode)
			System.out.println("Inside OnStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			// GONE also frees the banner's space in main_layout, unlike INVISIBLE.
			adView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	public void showRemoveAdsDialog() {
		AlertDialog alertDialog;

		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		// Being non-cancelable, the dialog closes only through its two buttons; back presses and
		// outside taps do nothing.
		builder = builder.setTitle(Html.fromHtml(
				new StringBuilder("<font color=\"#000000\">").append(
						getResources().getString(R.string.app_name)).append(" ")
						.append("3.13").append("</font>").toString())).setCancelable(false);

		// Set the action buttons
		builder.setMessage(Html
				.fromHtml(new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(
								R.string.Upgrade_alert_message_remove_advertisement))
						.append("</font>")
						.toString()))
				.setPositiveButton(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_positive_button))
								.append("</font>")
								.toString()),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Goes through startPurchase, so the three-second guard and the
								// productDetails lookup apply here too.
								startPurchase(removeAdsSku);

							}
						})
				.setNegativeButton(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_negative_button))
								.append("</font>")
								.toString()),
						new NoOpClickListener());
		// Create the AlertDialog

		alertDialog = builder.create();
		alertDialog.show();

	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult,
			List<Purchase> purchases) {

		// Only purchases in the PURCHASED state are handled. Every unacknowledged one is
		// acknowledged, not only the remove-ads product, but only the remove-ads product sets the
		// flag.
		final int responseCode = billingResult.getResponseCode();

		// 0: OK
		if (responseCode == 0
				&& purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(removeAdsSku)) {
						saveRemoveAdsFlag(true);
						hideAdView();
					}

					if (!purchase.isAcknowledged()) {

						AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
						acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();

						// The result comes back to onAcknowledgePurchaseResponse on this activity,
						// and the success message appears only then, not when the flag is saved.
						billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
					}
				}
			}
		} else if (responseCode == 1) {
			// Handle an error caused by a user cancelling the purchase flow.
			showMessage(R.string.inapp_purchase_cancel);
		} else if (responseCode == 7) {
			// The item is already owned.
			showMessage(R.string.inapp_purchase_restore);
			// Already owned counts as a restore: the flag is saved without looking at the purchase
			// list.
			saveRemoveAdsFlag(true);
			hideAdView();

		}

	}

	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

		// Only an OK result shows a message; other results show nothing.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}

	}

	public void startPurchase(String sku) {
		// Ignore repeated clicks within three seconds.
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		// The time is recorded before the product lookup, so a click that finds no matching
		// details still blocks further clicks for three seconds.
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		// Start the in-app purchase flow.
		for (ProductDetails details : productDetails) {
			if (sku.equals(details.getProductId())) {
				// Only the first ProductDetails whose id matches is used, and the flow carries
				// that single product.
				final BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
			
				billingClient.launchBillingFlow(ReaderTwo.this, params);
				break;
			}
		}
	}

	public void showMessage(int message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle(message);
		// The message id is set as the title and the dialog has no body text;
		// DialogDismissListenerG handles the button.
		builder.setPositiveButton("OK!", new DialogDismissListenerG());
		builder.show();

	}


}
