/*
 * Runs one reader screen that shows text, a banner ad and an in-app purchase that removes the ads.
 * onCreate reads the purchase flag for slot 8 from LicenseDatabase, builds the banner and starts a
 * BillingClient connection. Then, only while ads are not removed, it asks ConsentInformation for a
 * consent update through ReaderEightConsentListener. loadAds builds the ad request from a
 * personalized-or-not flag, and showConsentForm lets the user choose. The choice is written to the
 * "mysticmindreader" preferences, which onPrepareOptionsMenu reads back. A purchase reported to
 * onPurchasesUpdated is written to LicenseDatabase, hides the banner and is acknowledged.
 */
package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.ReaderEightBillingListener;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpDialogListener;
import app.billing2.ReaderEightConsentListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ReaderEight extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	private static final String PUBLISHER_ID = "pub-0000000000000000";

	/**
	 * Created in onCreate; the null checks in the lifecycle methods guard calls that come before
	 * then.
	 */
	public AdView adView;
	/**
	 * Read once in onCreate and checked by loadAds. savePurchased does not update it, so a
	 * purchase made on this screen hides the banner through hideAdView instead.
	 */
	public boolean adsRemoved = false;
	public BillingClient billingManager;
	/**
	 * Elapsed-realtime stamp, in milliseconds, of the last accepted purchase click;
	 * launchPurchaseFlow uses it to drop repeats, and 0 lets the first click through.
	 */
	public long lastPurchaseClickTime = 0;
	public ConsentForm consentForm;
	/**
	 * Searched by launchPurchaseFlow; while it is empty, no purchase flow can start.
	 */
	public List<ProductDetails> productDetails = new ArrayList<ProductDetails>();
	/**
	 * Product whose purchase removes the ads; it is matched against each purchase's products and
	 * each ProductDetails id.
	 */
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * LicenseDatabase slot that holds this screen's purchase flag for both reads and writes.
	 */
	public int slotIndex = 8;

	@Override
	public final void onPurchasesUpdated(
			BillingResult result,
			List<Purchase> purchases) {
		int responseCode = result.getResponseCode();
		// A null list with OK is ignored. Only PURCHASED entries are handled, so pending purchases
		// change nothing here.
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// Only this product sets the flag, but every purchased, unacknowledged
					// purchase in the list is acknowledged below.
					if (purchase.getProducts().contains(productId)) {
						savePurchased(true);
						hideAdView();
					}

					// check the flag that indicates the purchase has not been acknowledged.
					if (!purchase.isAcknowledged()) {
						// acknowledge the purchase.
						AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
						builder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams params = builder.build();
						// The result comes back to onAcknowledgePurchaseResponse on this activity.
						billingManager.acknowledgePurchase(params, this);
					}
				}
			}
		} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			showMessage(R.string.inapp_purchase_cancel);
		} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// An already-owned item restores the flag and hides the banner, as a new purchase
			// does; other response codes are ignored.
			showMessage(R.string.inapp_purchase_restore);
			savePurchased(true);
			hideAdView();
		}
	}

	/**
	 * Called by the billing helper when a purchase acknowledgement completes.
	 */
	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult result) {
		// The success message waits for the acknowledgement, so a purchase that was already
		// acknowledged shows no message.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_eight);

		// Read before the consent request below, which is skipped when this is true.
		adsRemoved = readPurchaseState(slotIndex);

		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>"
						+ getString(R.string.app_name)
						+ "</i></b></font>"));

		getSupportActionBar().setBackgroundDrawable(
				getResources()
						.getDrawable(R.drawable.background_header_reader_eight));

		TextView websiteLink = (TextView) findViewById(R.id.Dcrsd_path);
		websiteLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.app-vendor.example");
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(browserIntent);
			}
		});

		ImageView laySubmit = (ImageView) findViewById(R.id.imgCheckout_Submit);
		laySubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent next = new Intent(ReaderEight.this,
						ReaderEight_one.class);
				startActivity(next);

			}
		});

		TextView txtContent = (TextView) findViewById(R.id.txtReaderOneTextContent);
		txtContent.setOnClickListener(new NoOpClickListener());

		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		// The banner is appended to main_layout; no ad is requested at this point.
		layout.addView(adView);

		// Purchase updates arrive at onPurchasesUpdated; the connection state goes to
		// ReaderEightBillingListener.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingManager.startConnection(new ReaderEightBillingListener(this));

		// A purchased user never gets a consent request, so neither a form nor an ad load starts
		// from here.
		if (!adsRemoved) {
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);

			String[] publisherIds = { PUBLISHER_ID };

			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderEightConsentListener(this));
		}

	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		MenuItem remove = menu.findItem(R.id.removeads);
		// The item is hidden first and shown again only when the stored flag says not purchased,
		// so it follows the database on each menu rebuild.
		remove.setVisible(false);

		if (!readPurchaseState(slotIndex)) {
			MenuItem removeAd = menu.findItem(R.id.removeads);
			removeAd.setVisible(true);

		}

		MenuItem showConsent = menu
				.findItem(R.id.ic_show_consent);

		SharedPreferences sharedPref = getApplicationContext()
				.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);

		String consentOption = getApplicationContext().getResources()
				.getString(R.string.userEUShowOptions);

		// A missing key reads as false. This method only ever shows the consent item and never
		// hides it.
		Boolean showoptions = sharedPref.getBoolean(consentOption, false);

		if (showoptions) {
			showConsent.setVisible(true);

		}
		return true;
	}

	/**
	 * Builds a consent form with personalized, non-personalized and ad-free choices, keeps it in
	 * consentForm and starts loading it; the listener shows it once it has loaded.
	 */
	public final void showConsentForm() {
		URL privacyUrl = null;
		// If the URL cannot be parsed, privacyUrl stays null and the builder still receives it.
		try {
			privacyUrl = new URL(
					"http://www.mindapps.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			// Handle error.
			Log.e(getString(R.string.app_name),
					"Error processing privacy policy url", e);
		}
		ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(this,
				privacyUrl);

		consentFormBuilder.withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean isUserPrefersAdFree) {

				final ConsentStatus status = consentStatus;
				String consentOption = "";
				boolean boolVal = false;

				// PERSONALIZED stores true whatever the ad-free flag says. Any other status stores
				// false, unless the user chose ad-free, which starts the purchase and stores
				// nothing.
				if (status.equals(ConsentStatus.PERSONALIZED)) {
					consentOption = getApplicationContext().getResources()
							.getString(R.string.userEUShowOptionsValue);
					boolVal = true;

				} else {
					// Requests ad-free version.
					if (isUserPrefersAdFree) {
						launchPurchaseFlow(productId);
						return;

					} else {
						// Display non-personalized ads.
						consentOption = getApplicationContext().getResources()
								.getString(R.string.userEUShowOptionsValue);
						boolVal = false;
					}
				}

				// Only the preference is written; this callback does not reload ads.
				saveConsentOption(getApplicationContext(), consentOption,
						boolVal);
			}

			@Override
			public void onConsentFormError(String errorDescription) {
				Log.d(getString(R.string.app_name),
						"Error loading consent form: " + errorDescription);
			}

			@Override
			public void onConsentFormOpened() {
			}

			@Override
			public void onConsentFormLoaded() {
				// Works only because consentForm is assigned before load() is called below.
				consentForm.show();
			}
		});

		consentFormBuilder.withPersonalizedAdsOption();
		consentFormBuilder.withNonPersonalizedAdsOption();
		consentFormBuilder.withAdFreeOption();

		// Assigned before load() so that onConsentFormLoaded finds this form.
		consentForm = consentFormBuilder.build();

		consentForm.load();
	}

	public static void saveConsentOption(Context context, String key,
										  boolean value) {
		// apply() writes asynchronously to the same "mysticmindreader" file that
		// onPrepareOptionsMenu reads.
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	// Launches purchase flow for a given SKU
	public final void launchPurchaseFlow(final String requestedId) {
		// Drops a click that comes less than 3000 ms after the last accepted one. With the last at
		// 10000 ms, a click at 11500 ms (1500 apart) is dropped and one at 13000 ms goes through.
		// Dropped clicks do not move the stamp.
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3 * 1000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");

			return;
		}
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		// Starts the flow for the first detail whose id matches; with no match, or an empty list,
		// nothing happens.
		for (ProductDetails detail : productDetails) {
			String id = detail.getProductId();

			if (requestedId.equals(id)) {
				BillingFlowParams flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detail).build())).build();
				billingManager.launchBillingFlow(this, flow);
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		// The dialog cannot be cancelled, so the user must pick a button; only the positive one
		// starts the purchase.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
				.append(getResources().getString(R.string.app_name))
				.append(" ")
				.append("3.13").append("</font>").toString())).setCancelable(false)
				.setMessage(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources()
										.getString(
												R.string.Upgrade_alert_message_remove_advertisement))
								.append("</font>").toString()))
				.setPositiveButton(
						Html.fromHtml(new StringBuilder
								("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_positive_button))
								.append("</font>").toString()),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								launchPurchaseFlow(productId);

							}
						})
				// Setting Negative "Cancel" Button
				.setNegativeButton(
						Html.fromHtml(new StringBuilder
								("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_negative_button))
								.append("</font>").toString()),
						new CancelClickListener()).create().show();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_eight, menu);
		return true;
	}

	public final void showMessage(int messageResourceId) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		// The message resource is used as the title; OK just dismisses the dialog.
		dlgAlert.setTitle(messageResourceId);
		dlgAlert.setPositiveButton("OK!", new NoOpDialogListener());
		dlgAlert.show();

	}

	/**
	 * Opens a new LicenseDatabase on each call. Any failure shows the crash dialog and reads as
	 * not purchased, so the ads stay on.
	 */
	public final Boolean readPurchaseState(int index) {
		try {
			LicenseDatabase db = new LicenseDatabase(this);
			return db.isLessonUnlocked(index);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode) {
				ex.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Writes only the database and leaves adsRemoved at its old value. A failure shows the crash
	 * dialog and is otherwise dropped.
	 */
	public final void savePurchased(Boolean value) {
		try {
			LicenseDatabase db = new LicenseDatabase(this);
			db.setLesson(slotIndex, value);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode) {
				ex.printStackTrace();
			}
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (adView != null) {
			adView.destroy();
		}

		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ic_about) {
			final AboutDialogFragment dialogFragment = AboutDialogFragment
					.newInstance(0);
			dialogFragment.show(getSupportFragmentManager(), "changelog");

			invalidateOptionsMenu();

			return true;

		} else if (item.getItemId() == R.id.ic_solution) {

			// When not purchased, the upgrade dialog appears. The state is then read again, so the
			// solution dialog appears only when the database already says purchased.
			if (!readPurchaseState(slotIndex))
				showRemoveAdsDialog();
			if (readPurchaseState(slotIndex)) {
				final AboutDialogFragment dialogFragment = AboutDialogFragment
						.newInstance(8);
				dialogFragment.show(getSupportFragmentManager(), "changelog");
			}

			invalidateOptionsMenu();

			return true;

		} else if (item.getItemId() == R.id.ic_home) {
			Intent myIntent = new Intent(this, MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity in the task to the front and closes the
			// activities above it, this screen included.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();

		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();

		}

		// Every item, known or not, is reported as handled.
		return true;
	}

	/** Called when leaving the activity */
	@Override
	public final void onPause() {
		if (adView != null) {
			// The ad is paused before super.onPause() and resumed only after super.onResume().
			adView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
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

	/** Called when the activity becomes visible. */
	@Override
	public final void onStart() {
		if (SplashScreen.debugMode) {
			System.out.println("Inside OnStart");
		}
		super.onStart();
	}

	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			// GONE also frees the banner's space in the layout.
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing once ads are removed. TRUE sends a plain request, while FALSE attaches an
	 * extras bundle for AdMobAdapter.
	 */
	public static void loadAds(ReaderEight activity, Boolean isEUConsent) {
		if (!activity.adsRemoved) {
			AdRequest adRequest = null;
			if (isEUConsent) {
				AdRequest.Builder builder = new AdRequest.Builder();
				adRequest = builder.build();
			} else {
				// Request non-personalized ads.
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(
						AdMobAdapter.class, extras);

				adRequest = builder.build();
			}

			final List<String> list = Arrays.asList("F20C2D08B09594667451A2B5A39C2D31", "8A1644F6BABC8FED8C8963EB384B9F11");
			final List<String> testDeviceIds = new ArrayList<String>();
			if (list != null) {
				testDeviceIds.addAll(list);
			}
			// The test device list is set process-wide before this load, so it also applies to
			// later ad requests.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

			// adView must already exist, so this must run after onCreate.
			activity.adView.loadAd(adRequest);
		}
	}

}
