/*
 * Shows the first page of the fourth reader: a submit image that opens the second page, a banner
 * ad, and the same paid unlock flow as the result screen. onCreate builds the banner, starts the
 * billing connection with a setup listener that receives this activity, and requests consent
 * information only while no unlock is stored. purchase starts a billing flow for a product found
 * in productDetails. onPurchasesUpdated saves the unlock under purchaseKey through
 * savePurchaseState, hides the banner and acknowledges new purchases. Menu items and their
 * visibility depend on fresh reads of LicenseDatabase and on a consent flag kept in shared
 * preferences.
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

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.FourOneBillingSetupListener;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderFourOneConsentListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ReaderFour_one extends AppCompatActivity implements
		PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	/**
	 * Held so the loaded callback can show the form once its asynchronous load finishes.
	 */
	public ConsentForm consentForm;
	/**
	 * Read once in onCreate; purchases made on this page update the database and the banner's
	 * visibility, but not this flag.
	 */
	public boolean adsRemoved = false;
	public BillingClient billingManager;
	/**
	 * Milliseconds since boot of the last accepted purchase click; stays 0 until one is accepted.
	 */
	public long lastPurchaseClickTime = 0L;
	/**
	 * Product lookup source for purchase; while it is empty, purchase requests have no effect.
	 */
	public List<ProductDetails> productDetails = new ArrayList<>();
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * LicenseDatabase key for the unlock, shared by isPurchased and savePurchaseState.
	 */
	public int purchaseKey = 8;
	public AdView adView;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_four_one);

		// Must run before the consent check below, which is skipped when this returns true.
		adsRemoved = isPurchased(purchaseKey);
		Log.d(getString(R.string.app_name), "Loaded data: tank = "
				+ adsRemoved);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"yellow\"><b><i>"
						+ getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.background_header_reader_four));

		// code to display the website

		final TextView txtsitevisitR1 = (TextView) findViewById(R.id.Dcrsd_path);
		txtsitevisitR1.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				final Uri uri = Uri.parse("http://www.appmaker.example");
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		final ImageView checkOutSubmit = (ImageView) findViewById(R.id.imgCheckout_Submit);
		checkOutSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				final Intent next = new Intent(
						ReaderFour_one.this, ReaderFour_two.class);
				// Opens the next page without flags, so back from ReaderFour_two returns here.
				startActivity(next);

			}
		});

		final TextView txtReaderCustomTitle = (TextView) findViewById(R.id.txtReaderOneTextContent);
		txtReaderCustomTitle.setOnClickListener(new NoOpClickListener());

		// Only attached here; configureAds sends its first request, and only while no unlock was
		// stored at creation.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		final LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);

		// Setup Billing API
		billingManager = BillingClient.newBuilder(ReaderFour_one.this)
				.setListener(ReaderFour_one.this).enablePendingPurchases().build();
		// Purchase results come back to onPurchasesUpdated because this activity was registered as
		// the client's listener.
		billingManager.startConnection(new FourOneBillingSetupListener(this));

		// The consent request is skipped once the unlock is stored, so paying users get no consent
		// prompt and no ad request.
		if (!adsRemoved) {
			final ConsentInformation consentInformation = ConsentInformation
					.getInstance(this);
			final String[] publisherIds = { "pub-0000000000000000" };
			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderFourOneConsentListener(
					this));
		}

	}

	/**
	 * The privacy URL stays null if parsing fails; the form is built, shown by onConsentFormLoaded
	 * once ready, and handled when it closes.
	 */
	public final void loadConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		final ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
		builder.withListener(new ConsentFormListener() {
			@Override
			public final void onConsentFormClosed(final ConsentStatus consentStatus, final Boolean userPrefersAdFree) {
				// Personalized consent stores true; otherwise ad-free starts the purchase, and the
				// remaining choice stores false under the same preference key.
				if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
					savePreference(
							ReaderFour_one.this.getApplicationContext(),
							getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
							true);
				} else {
					if (userPrefersAdFree) {
						purchase(productId);
					} else {
						savePreference(
								ReaderFour_one.this.getApplicationContext(),
								getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
								false);
					}
				}
			}

			@Override
			public final void onConsentFormError(String errorDescription) {
				Log.d(getString(R.string.app_name), "Error loading consent form: "
						+ errorDescription);
			}

			@Override
			public final void onConsentFormLoaded() {
				consentForm.show();
			}

			@Override
			public final void onConsentFormOpened() {
			}
		});
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();

		consentForm = builder.build();
		consentForm.load();
	}

	/**
	 * Uses the same "mysticmindreader" file that onPrepareOptionsMenu reads for the consent item's
	 * visibility.
	 */
	public static void savePreference(Context mCtx, String key, boolean value) {
		mCtx.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public final void showRemoveAdsDialog() {
		final AlertDialog.Builder inAppPurchase = new AlertDialog.Builder(
				ReaderFour_one.this);
		// Not cancellable, so dismissing takes an explicit button; the positive button calls
		// purchase with productId.
		inAppPurchase
				.setTitle(Html.fromHtml(
						new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.app_name))
								.append(" ").append("3.13").append("</font>").toString()))
				.setCancelable(false)
				.setMessage(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources()
										.getString(
												R.string.Upgrade_alert_message_remove_advertisement))
								.append("</font>").toString()))
				.setPositiveButton(

						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_positive_button))
								.append("</font>").toString()),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								purchase(productId);
							}
						})
				.setNegativeButton(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(
										R.string.Upgrade_alert_negative_button))
								.append("</font>").toString()),
						new NoOpDialogClickListener()).create().show();
	}

	public final void purchase(final String reference) {
		// mis-clicking prevention, using threshold of 3000 ms
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		} else {
			// Updated before searching productDetails, so even a click that finds no product
			// blocks the next 3 seconds of clicks.
			lastPurchaseClickTime = SystemClock.elapsedRealtime();
		}
		// Launches at most one flow, for the first product whose id equals reference.
		for (ProductDetails details : productDetails
				) {
			if (reference.equals(details.getProductId())){
				BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
				billingManager.launchBillingFlow(ReaderFour_one.this, flowParams);
				break;
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_four, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		// Releases the banner after the superclass teardown when the page is destroyed.
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		// Unlike the result screen there is no replay branch; unmatched ids still return true.
		if (item.getItemId() == R.id.ic_about) {
			final AboutDialogFragment changeDailog = AboutDialogFragment
					.newInstance(0);
			changeDailog.show(getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_solution) {
			// The database is read again rather than reusing the first answer, so the solution
			// dialog opens only when the unlock is already stored.
			if (!isPurchased(purchaseKey)) {
				showRemoveAdsDialog();
			}
			if(isPurchased(purchaseKey)) {
				final AboutDialogFragment changeDailog = AboutDialogFragment
						.newInstance(4);
				changeDailog.show(getSupportFragmentManager(), "changelog");
			}
			// Makes the menu be prepared again so the remove-ads item follows the stored state.
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_home) {
			final Intent goHome = new Intent(this,
					MainActivity.class);
			goHome
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goHome);
		} else if (item.getItemId() == R.id.ic_show_consent) {
			loadConsentForm();
		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
		}
		return true;
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hidden by default and shown only while isPurchased reports no unlock.
		menu.findItem(R.id.removeads)
				.setVisible(false);
		if (!isPurchased(purchaseKey)) {
			menu.findItem(R.id.removeads)
					.setVisible(true);
		}
		final MenuItem item = menu.findItem(R.id.ic_show_consent);
		String userEUShowPreferences = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		// A missing value reads as false, which keeps the consent item hidden.
		Boolean showUserPreferences = getApplicationContext().getSharedPreferences("mysticmindreader",
				Context.MODE_PRIVATE).getBoolean(userEUShowPreferences, false);
		if(showUserPreferences){
			item.setVisible(true);
		}
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (SplashScreen.debugMode)
			System.out.println("Inside OnResume");

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public final void onStart() {
		if (SplashScreen.debugMode)
			System.out.println("Inside OnStart");
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A new LicenseDatabase is opened on every call; any failure shows a crash report dialog and
	 * yields FALSE, which reads as not purchased.
	 */
	public final Boolean isPurchased(final int key) {
		try {
			final LicenseDatabase database = new LicenseDatabase(this);
			return database.isLessonUnlocked(key);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		} finally {
		}
		return Boolean.FALSE;
	}

	/**
	 * Writes the flag under purchaseKey; an exception shows the crash report dialog and is not
	 * retried.
	 */
	public final void savePurchaseState(final Boolean isPurchased) {
		final int key = purchaseKey;
		try {
			final LicenseDatabase database = new LicenseDatabase(this);
			database.setLesson(key, isPurchased);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		} finally {
		}
	}

	public final void showMessage(final int messageId) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(messageId);
		alert.setPositiveButton("OK!",
				new NoOpDialogClickListener());
		alert.show();
	}

	/**
	 * Sets the banner to GONE so its space collapses; adsRemoved is left unchanged.
	 */
	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the flag read at creation; with personalization refused, the "npa" extra set to "1"
	 * on AdMobAdapter requests non-personalized ads, and the test device list is set globally
	 * before loading.
	 */
	public static void configureAds(final ReaderFour_one activity, final Boolean userAllowsPersonalizedAds){
		if (!activity.adsRemoved) {
			AdRequest adRequest;
			if (userAllowsPersonalizedAds){
				adRequest = new AdRequest.Builder().build();
			} else {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			}
			List<String> testDevices = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
			List<String> devices = new ArrayList<String>();
			if (testDevices != null) {
				devices.addAll(testDevices);
			}
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(devices).build());
			activity.adView.loadAd(adRequest);
		}
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// Reached only after acknowledgePurchase in onPurchasesUpdated; a failed acknowledgement
		// shows no message.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}
	}

	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		// Only an OK result with a non-null list is processed; codes other than the three handled
		// here are ignored.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				// Purchases that are still pending are skipped until a later update reports them
				// as PURCHASED.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(productId)) {
						savePurchaseState(true);
						hideAdView();
					}
					// Every purchased but unacknowledged item is acknowledged, even one without
					// productId; Google Play refunds purchases that stay unacknowledged.
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
						acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgeParams = acknowledgePurchaseParams
								.build();
						billingManager.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		} else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			showMessage(R.string.inapp_purchase_cancel);
		} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// An already-owned item restores the unlock locally without launching another payment.
			showMessage(R.string.inapp_purchase_restore);
			savePurchaseState(true);
			hideAdView();
		}
		
	}
}
