/*
 * Activity that shows a fixed answer with retry, solution and navigation controls, plus a banner
 * ad and a one-time purchase that removes ads and unlocks the solution dialog. The purchase flag
 * lives in a LicenseDatabase entry at purchaseSlot. checkPurchased reads it at creation and before
 * each menu or solution action, and setPurchased writes it when the billing callbacks report the
 * product as owned. onCreate builds the ad view and starts the billing connection, and it requests
 * consent status only when ads are not removed. buyProduct can launch a purchase only for an entry
 * already in productDetailsList, which nothing in this class adds to. Consent choices are stored
 * as booleans in the "mysticmindreader" shared preferences.
 */
package com.pririlin.MysticMindReader;

import androidx.appcompat.app.AppCompatActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.common.collect.ImmutableList;
import app.billing2.AboutDialogFragment;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.ReaderFiveResultBillingListener;
import app.billing2.ReaderFiveResultConsentListener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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

@SuppressLint("NewApi")
public class ReaderFive_Result
	extends AppCompatActivity
	implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
	public AdView adView;
	public ConsentForm consentForm;
	/**
	 * Purchase state cached in onCreate; it gates consent and ad loading, while menus and buttons
	 * re-read the database each time.
	 */
	public boolean adsRemoved = false;
	public BillingClient billingManager;
	/**
	 * Time of the last accepted buyProduct call on the elapsedRealtime clock.
	 */
	public long lastPurchaseClickTime = 0L;
	public ArrayList skuList = new ArrayList<>();
	/**
	 * Product details that buyProduct searches by id; it starts empty here.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Index of the LicenseDatabase entry holding this purchase, shared by checkPurchased and
	 * setPurchased.
	 */
	public int purchaseSlot = 8;

	/**
	 * Loads a banner into context.adView unless ads are removed, so adView must already exist.
	 * personalizedStatus chooses between a plain request and one carrying the extra; a null value
	 * throws when unboxed.
	 */
	public static void configureAds(ReaderFive_Result context, Boolean personalizedStatus) {
		AdRequest adRequest;
		if (!context.adsRemoved) {
			if (personalizedStatus) {
				adRequest = new AdRequest.Builder().build();
			} else {
				// Non-personalized ads request
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder requestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				adRequest = requestBuilder.build();
			}
			List testDeviceIds = Arrays.asList(new String[]{"F2CDA5AAB22F5BE484AC06CB725D32B7", "8AF6E373158CA42FB00F11F0CA128007"});
			ArrayList deviceIds = new ArrayList();
			if (testDeviceIds != null) {
				deviceIds.addAll(testDeviceIds);
			}
			// Registers these devices as test devices globally before the load, so requests from
			// them receive test ads.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build());
			context.adView.loadAd(adRequest);
		}
	}


	/**
	 * Builds the consent form with personalized, non-personalized and ad-free choices and starts
	 * loading it. The form is shown from onConsentFormLoaded, so it appears only once loading
	 * finishes.
	 */
	public final void showConsentForm() {
		URL url = null;
		try {
			url = new URL("http://www.studio.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			// On a malformed URL the error is only logged and the builder receives null.
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
		builder.withListener(new ConsentFormListener() {

			@Override // com.google.ads.consent.ConsentFormListener
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				Resources r = getApplicationContext().getResources();
				boolean status = true;
				String key;
				// Personalized consent stores true, choosing ad-free starts the purchase and
				// stores nothing, and any other outcome stores false. Both stored cases use the
				// same preference key.
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					key = r.getString(R.string.userEUShowOptionsValue);
					status = true;
				} else if (userPrefersAdFree) {
					buyProduct(productId);
					return;
				} else {
					key = r.getString(R.string.userEUShowOptionsValue);
					status = false;
				}
				saveConsentPreference(getApplicationContext(), key, status);
			}

			@Override // com.google.ads.consent.ConsentFormListener
			public void onConsentFormError(String errorDescription) {
				Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
			}

			@Override // com.google.ads.consent.ConsentFormListener
			public void onConsentFormLoaded() {
				// consentForm is assigned by build() below before load() runs, so it is set by the
				// time this callback fires.
				consentForm.show();
			}

			@Override // com.google.ads.consent.ConsentFormListener
			public void onConsentFormOpened() {
			}
		});
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();
		consentForm = builder.build();
		consentForm.load();
	}

	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The title is the app name followed by a fixed version string, wrapped in black font
		// markup like every other text in the dialog.
		StringBuilder str = new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.app_name)).append(" ").append("3.13");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setTitle(Html.fromHtml(str.append("</font>").toString())).setCancelable(false);
		builder.setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>")).setPositiveButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>"), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				buyProduct(productId);
			}
		}).setNegativeButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>"), new CancelDialogListener()).create().show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_five__result);
		// Read once here to decide below whether consent is requested.
		adsRemoved = checkPurchased(purchaseSlot);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_five));
		TextView dcrsd = (TextView) findViewById(R.id.Dcrsd_path);
		dcrsd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.studio.example");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		((TextView) findViewById(R.id.txtAnswer)).setText("1089");
		((ImageView) findViewById(R.id.imgRetry)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				Intent intent = new Intent(getApplicationContext(), ReaderFive.class);
				// CLEAR_TOP returns to an existing ReaderFive instance and finishes the activities
				// above it, instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);


			}
		});



		((ImageView) findViewById(R.id.imgShowSolution)).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Without the purchase the upgrade dialog appears; with it, solution dialog 5 is
				// shown. The flag is read from the database on each click.
				if (!checkPurchased(purchaseSlot).booleanValue()) {
					showRemoveAdsDialog();
				}
				if (checkPurchased(purchaseSlot).booleanValue()) {
					AboutDialogFragment.newInstance(5).show(getSupportFragmentManager(), "changelog");
				}
			}
		});
		// The banner is created and added to main_layout even when ads are removed; configureAds
		// does nothing in that case, so it stays empty.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		((LinearLayout) findViewById(R.id.main_layout)).addView(adView);
		// The activity itself receives purchase results in onPurchasesUpdated; the billing library
		// requires enablePendingPurchases before build.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingManager.startConnection(new ReaderFiveResultBillingListener(this));
		// Consent is requested only while ads are shown.
		if (!adsRemoved) {
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			String[] publisherIds = {"pub-0000000000000000"};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderFiveResultConsentListener(this));
		}
	}


	@Override
	public final void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchaseList) {
		// Codes follow BillingResponseCode: 0 is OK, 1 is user canceled, 7 is item already owned;
		// any other code is ignored silently.
		switch (responseCode.getResponseCode()) {
			case 0:
				if (purchaseList != null) {
					for (Purchase purchase : purchaseList) {
						// State 1 is PURCHASED, so pending purchases are neither recorded nor
						// acknowledged.
						if (purchase.getPurchaseState() == 1) {
							// Only this product sets the flag, but every purchased item that is
							// not yet acknowledged gets acknowledged, since the billing library
							// refunds purchases left unacknowledged.
							if (purchase.getProducts().contains(productId)) {
								setPurchased(true);
								hideAdView();
							}
							if (!purchase.isAcknowledged()) {
								AcknowledgePurchaseParams.Builder acknowledgeBuilder = AcknowledgePurchaseParams.newBuilder();
								acknowledgeBuilder.setPurchaseToken(purchase.getPurchaseToken());
								AcknowledgePurchaseParams params = acknowledgeBuilder.build();
								// The result arrives in onAcknowledgePurchaseResponse.
								billingManager.acknowledgePurchase(params, this);
							}
						}
					}
					return;
				}
				// An OK result with a null list does nothing.
				return;
			case 1:
				showMessageDialog(R.string.inapp_purchase_cancel);
				return;
			// Already-owned is treated as a restore: the flag is written and the banner hidden
			// without any acknowledgement.
			case 7:
				showMessageDialog(R.string.inapp_purchase_restore);
				setPurchased(true);
				hideAdView();
				return;
			default:
				return;
		}
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// The success message depends on acknowledgement, so a purchase that was already
		// acknowledged shows no success dialog.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessageDialog(R.string.inapp_purchase_success);
		}
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reader_five__result, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;


		// Every branch returns true, so each menu event is consumed, unknown items included.
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment.newInstance(0).show(getSupportFragmentManager(), "changelog");
			// Makes onPrepareOptionsMenu run again so the remove-ads item matches the current
			// purchase state.
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_solution) {
			if (!checkPurchased(purchaseSlot).booleanValue()) {
				showRemoveAdsDialog();
			}
			if (checkPurchased(purchaseSlot).booleanValue()) {
				AboutDialogFragment.newInstance(5).show(getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_home) {
			intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.ic_replay) {
			intent = new Intent(this, ReaderFive.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
			return true;
		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
			return true;
		} else {
			return true;
		}
	}


	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hidden first and shown only when not purchased, so each rebuild follows the database.
		menu.findItem(R.id.removeads).setVisible(false);
		if (!checkPurchased(purchaseSlot).booleanValue()) {
			menu.findItem(R.id.removeads).setVisible(true);
		}
		// Made visible when the preference under the userEUShowOptions key is true; a missing key
		// reads as false.
		MenuItem menuItem = menu.findItem(R.id.ic_show_consent);
		String consentKey = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		Boolean consent = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).getBoolean(consentKey, false);
		if (consent) {
			menuItem.setVisible(true);
		}


		return true;
	}


	@Override
	public final void onBackPressed() {
		// Back always goes to MainActivity with CLEAR_TOP instead of the default behavior, because
		// super is not called.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}


	@Override
	public final void onDestroy() {
		super.onDestroy();
		// adView is built in onCreate; the null check covers the activity being destroyed before
		// that.
		if (adView != null) {
			adView.destroy();
		}
		System.gc();


	}

	public final void buyProduct(String productId) {
		// Calls within 3000 ms of the last accepted one are dropped. For example, after a call
		// accepted at 10000 ms, a call at 12999 ms is dropped (2999 < 3000) and one at 13000 ms
		// passes.
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		// Updated before the lookup, so a call that finds no matching product still starts the
		// wait.
		lastPurchaseClickTime = SystemClock.elapsedRealtime();
		// If no entry matches, the loop ends without launching or reporting anything.
		for (ProductDetails productDetails : productDetailsList) {
			if (productId.equals(productDetails.getProductId())) {
				BillingFlowParams billingFlowParams;
				billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
				// The outcome comes back through onPurchasesUpdated.
				billingManager.launchBillingFlow(this, billingFlowParams);
				return;
			}
		}
	}


	public final void showMessageDialog(int messageId) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		// The message resource is used as the title, not the body.
		adb.setTitle(messageId);
		adb.setPositiveButton("OK!", new NoOpDialogClickListener());
		adb.show();
	}






	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * Opens a new LicenseDatabase on each call and returns the flag for the given index. Any
	 * exception shows a crash report dialog and yields false, so a failed read counts as not
	 * purchased.
	 */
	public final Boolean checkPurchased(int index) {
		Boolean isPurchased = false;
		try {
			LicenseDatabase licenseDb = new LicenseDatabase(this);
			return licenseDb.isLessonUnlocked(index);
		} catch (Exception e) {
			CrashReportDialog dialog = new CrashReportDialog(this, e);
			dialog.showDialog();
			if (SplashScreen.debugMode) {
				e.printStackTrace();
			}
		}
		return isPurchased;
	}

	/**
	 * Writes the flag at purchaseSlot. Failures are reported the same way and then ignored, so
	 * callers go on to hide the banner even if the write failed; adsRemoved is not updated.
	 */
	public final void setPurchased(Boolean isPurchased) {
		int index = purchaseSlot;
		try {
			LicenseDatabase licenseDb = new LicenseDatabase(this);
			licenseDb.setLesson(index, isPurchased);
		} catch (Exception e) {
			CrashReportDialog dialog = new CrashReportDialog(this, e);
			dialog.showDialog();
			if (SplashScreen.debugMode) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			// Paused before the superclass call; onResume resumes it after the superclass call.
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

	@Override
	public final void onStart() {
		if (SplashScreen.debugMode) {
			System.out.println("Inside OnStart");
		}
		super.onStart();
	}




	public static void saveConsentPreference(Context context, String consentKey, boolean consentValue) {
		// Uses the same preferences file that onPrepareOptionsMenu reads; apply writes
		// asynchronously.
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(consentKey, consentValue).apply();
	}


	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			// Only hides the banner; it is neither destroyed nor stopped.
			adView.setVisibility(View.GONE);
		}
	}
}
