/*
 * Runs one reader screen that shows a banner ad, sells a remove-ads product through Play Billing
 * and collects ad consent. onCreate reads the stored ad-free flag, adds the banner, connects the
 * BillingClient and, while ads still apply, requests consent information. The menu and dialogs
 * send purchase requests to launchPurchaseFlow, which looks up the product in productDetailsList.
 * Billing results come back through onPurchasesUpdated, which saves the ad-free flag in
 * LicenseDatabase under purchaseKey, hides the banner and acknowledges new purchases. Consent
 * choices go into the mysticmindreader shared preferences, and onPrepareOptionsMenu reads them
 * there to decide which menu items to show.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpDialogClickListenerOne;
import app.billing2.ReaderSixOneBillingListener;
import app.billing2.ReaderSixOneConsentListener;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own billing listener: the BillingClient built in onCreate reports purchase updates
 * here, and the acknowledgements it requests also report back here.
 */
@SuppressLint("NewApi")
public class ReaderSix_one extends AppCompatActivity implements
		PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
	public AdView adView;
	/**
	 * Cached from LicenseDatabase in onCreate and used to gate initAds and the consent request,
	 * while the menu code rereads the database each time.
	 */
	public boolean adFree = false;
	/**
	 * Elapsed-realtime milliseconds of the last accepted purchase click; starting at zero lets the
	 * first click through once the device has been up more than three seconds.
	 */
	public long lastPurchaseClickTime = 0;
	public BillingClient billingManager;
	public ArrayList skuList = new ArrayList();
	/**
	 * Searched by launchPurchaseFlow, so a purchase can start only once this list holds a product
	 * whose id matches.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	/**
	 * Product id matched both against ProductDetails ids and against the products of incoming
	 * purchases.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Slot passed to LicenseDatabase both when reading and when writing the ad-free flag.
	 */
	public int purchaseKey = 8;
	/**
	 * Writes one boolean into the mysticmindreader preferences file, the same file
	 * onPrepareOptionsMenu reads; apply updates memory at once and writes to disk in the
	 * background.
	 */
	public static void savePreference(
			Context context,
			String key,
			boolean value)
	{
		context.getSharedPreferences(
				"mysticmindreader",
				Context.MODE_PRIVATE
		).edit().putBoolean(
				key,
				value
		).apply();
	}


	/**
	 * Loads a banner unless the activity is ad-free. Personalized requests carry no extras, while
	 * non-personalized ones pass the AdMob adapter a bundle with npa set to 1. The test-device
	 * configuration is set globally before loadAd, so it already applies to this request.
	 */
	public static void initAds(ReaderSix_one activity, Boolean showPersonalizedAds) {
		if(!activity.adFree){
			AdRequest adRequest;
			if(showPersonalizedAds){
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				adRequest = adRequestBuilder.build();
			}
			else {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				adRequest = adRequestBuilder.build();
			}
			List<String> testDeviceIds = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
			ArrayList deviceIds =
					new ArrayList();
			if (testDeviceIds != null) {
				deviceIds.addAll(
						testDeviceIds
				);
			}
			MobileAds
					.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build());

			activity.adView.loadAd(adRequest);
		}
	}
	/**
	 * If the privacy URL fails to parse, the error is logged and the builder receives null.
	 */
	public void showConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.developer.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}

		ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(ReaderSix_one.this, privacyUrl);
		consentFormBuilder.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						String keyConsented;
						boolean boolValue;
						// A personalized choice stores true and a non-personalized one stores
						// false under the same key; choosing ad-free starts the purchase flow and
						// saves nothing.
						if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
							keyConsented = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							boolValue = true;
						}
						else if(userPrefersAdFree){
							launchPurchaseFlow(removeAdsSku);
							return;
						}
						else {
							keyConsented = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							boolValue = false;
						}
						savePreference(
								getApplicationContext(), keyConsented,  boolValue);
					}

					@Override
					public void onConsentFormOpened(){
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
					}

					@Override
					public void onConsentFormLoaded() {
						// Reads the consentForm field, which showConsentForm assigns before
						// calling load.
						consentForm.show();
					}
				});
		consentFormBuilder.withPersonalizedAdsOption();
		consentFormBuilder.withNonPersonalizedAdsOption();
		consentFormBuilder.withAdFreeOption();
		// The field must be assigned before load so that onConsentFormLoaded can show the form;
		// the form is shown from that callback, not here.
		consentForm = consentFormBuilder.build();
		consentForm.load();
	}

	public ConsentForm consentForm;
	@SuppressLint("NewApi")
	public void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		StringBuilder str = new StringBuilder(
				"<font color=\"#000000\">"
		).append(
				getString(
						R.string.app_name
				)
		).append(
				" "
		).append(
				"3.13"
		);
		builder = builder.setTitle(Html.fromHtml(
				str.append("</font>").toString())).setCancelable(false
		);
		builder.setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>"));
		builder.setPositiveButton(
				Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>"),
				new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				launchPurchaseFlow(removeAdsSku);
			}
		}
		);
		builder.setNegativeButton(
				Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>"),
				new NoOpDialogListener()
	    );
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list)
	{
		int responseCode = billingResult.getResponseCode();

		if ((responseCode == BillingResponseCode.OK) && (list != null)) {
			Iterator localIterator = list.iterator();
			while (localIterator.hasNext()) {
				Purchase localPurchase = (Purchase)localIterator.next();
				// Pending purchases are skipped; only PURCHASED entries unlock ad-free mode or get
				// acknowledged.
				if (localPurchase.getPurchaseState() == PurchaseState.PURCHASED) {
					if (localPurchase.getProducts().contains(removeAdsSku)) {
						setAdFreeStatus(Boolean.valueOf(true));
						hideAdView();
					}
					// Each purchased item not yet acknowledged is acknowledged with this activity
					// as listener, so the success dialog comes later from
					// onAcknowledgePurchaseResponse.
					if (!localPurchase.isAcknowledged())
					{
						AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();

						paramsBuilder.setPurchaseToken(localPurchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
						billingManager.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		}
		else if (responseCode == BillingResponseCode.USER_CANCELED){
			// Handle an error caused by a user cancelling the purchase flow.
			showMessageDialog(R.string.inapp_purchase_cancel);
		}
		else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
			// Handle this in case there is items already owned
			showMessageDialog(R.string.inapp_purchase_restore);
			// An item already owned counts as a restore: the flag is saved and the banner hidden
			// just as for a new purchase. Other response codes are ignored.
			setAdFreeStatus(Boolean.valueOf(true));
			hideAdView();
		}
	}

	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// Only a successful acknowledgement shows a dialog; failures pass silently.
		if(billingResult.getResponseCode() == BillingResponseCode.OK) {
			showMessageDialog(R.string.inapp_purchase_success);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_six_one);
		// Read first, because both the ad request path and the consent request depend on it.
		adFree = getAdFreeStatus(purchaseKey);
		Log.d(getString(R.string.app_name),  "Loaded data: tank = " + adFree);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		getSupportActionBar().setTitle(
				Html.fromHtml(
						new StringBuilder("<font color=\"yellow\"><b><i>")
								.append(
										getString(
												R.string.app_name
										)
								)
								.append(
										"</i></b></font>"
								)
								.toString()
				)
		);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.background_header_reader_six
				)
		);

		TextView websiteLink = (TextView) findViewById(R.id.Dcrsd_path);
		websiteLink.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {


				final Uri uri = Uri.parse("http://www.developer.example");
				final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		ImageView btnNext = (ImageView) findViewById(R.id.imgCheckout_Submit);
		btnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ReaderSix_one.this, ReaderSix_two.class);
				startActivity(intent);
			}
		});
		TextView myTextView = (TextView) findViewById(R.id.txtReaderOneTextContent);
		myTextView.setOnClickListener(new NoOpClickListener());

		// The banner is built in code and added to main_layout, but no ad is requested here; an ad
		// loads only when initAds is called.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
		layout.addView(adView);
		// enablePendingPurchases lets purchases arrive in a pending state, which
		// onPurchasesUpdated skips while they stay pending.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingManager.startConnection(new ReaderSixOneBillingListener(this));

		// Ads update
		if (!adFree) {
			// Consent is requested only while ads apply, so an ad-free user never starts the
			// consent flow from here.
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			String[] publisherIds = {"pub-0000000000000000"};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderSixOneConsentListener(this));
		}
	}

	/**
	 * Debounces clicks against the last accepted one: an accepted click at 10000 ms followed by
	 * one at 11500 ms gives 1500, which is under 3000, so the second click is dropped. A dropped
	 * click leaves the timestamp alone, so the window always counts from the last accepted click.
	 */
	public void launchPurchaseFlow(String sku) {
		// Ignore repeated purchase clicks within three seconds
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		lastPurchaseClickTime = SystemClock.elapsedRealtime();
		// If no product matches, nothing launches but the click time is still recorded, so a retry
		// within three seconds is dropped too.
		for (ProductDetails productDetails : productDetailsList) {
			if (sku.equals(productDetails.getProductId())) {
				BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
				billingManager.launchBillingFlow(this, params);
				break;
			}
		}
	}


	/**
	 * Uses the string resource as the title, with a single button that only closes the dialog.
	 */
	public void showMessageDialog(int messageId){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(messageId);
		dialog.setPositiveButton(
				"OK!",
				new NoOpDialogClickListenerOne()
		);
		dialog.show();
	}


	/**
	 * The parameter hides the field of the same name, and callers pass that field. Any failure
	 * while opening or reading LicenseDatabase shows a crash report dialog and returns false, so
	 * an error leads to ads being shown.
	 */
	public Boolean getAdFreeStatus(int purchaseKey) {
		Boolean status = false;
		LicenseDatabase db=null;
		try {
			db = new LicenseDatabase(this);
			status= db.isLessonUnlocked(purchaseKey);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode) ex.printStackTrace();
		} finally {
			if (db != null) {
			}
		}
		return status;
	}

	/**
	 * On failure the flag is not stored, so the next getAdFreeStatus call returns the old value.
	 */
	public void setAdFreeStatus(Boolean adFreeStatus) {
		LicenseDatabase db=null;
		try {
			db = new LicenseDatabase(this);
			db.setLesson(purchaseKey, adFreeStatus);
		} catch (Exception ex) {
			new CrashReportDialog(this, ex).showDialog();
			if (SplashScreen.debugMode) ex.printStackTrace();
		} finally {

			if (db != null) {
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Adds drop down option menu for the app when loaded
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(
				R.menu.reader_six,
				menu
		);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the banner's resources when the activity ends.
		if (adView != null) {
			adView.destroy();
		}
		System.gc();
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The remove-ads item is hidden first and shown again only while the database says ads are
		// not removed, so it disappears once a purchase has been saved.
		menu.findItem(R.id.removeads).setVisible(false);
		if(!getAdFreeStatus(purchaseKey)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}
		MenuItem item = menu.findItem(R.id.ic_show_consent);
		String
				userEUShowOptions = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		boolean userEUShowOptionsValueBool;
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
		userEUShowOptionsValueBool = sharedPreferences.getBoolean(userEUShowOptions, false);
		Boolean showEUConsentOption = userEUShowOptionsValueBool;
		// The consent item is only ever made visible here and never hidden; otherwise it keeps the
		// visibility it already has.
		if(showEUConsentOption){
			item.setVisible(true);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment
					.newInstance(0).show(getSupportFragmentManager(), "changelog");
			// Makes onPrepareOptionsMenu run again so the items reflect the current purchase
			// state.
			invalidateOptionsMenu();
			return true;
		}
		if(item.getItemId()==R.id.ic_solution){
			// Users without the purchase get the upgrade dialog, while those who have it get page
			// 6 of AboutDialogFragment.
			if(!getAdFreeStatus(purchaseKey)) {
				showRemoveAdsDialog();
			}

			if (getAdFreeStatus(purchaseKey)) {
				AboutDialogFragment
						.newInstance(6)
						.show(getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		}
		if (item.getItemId() == R.id.ic_home) {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to a MainActivity already on the stack and removes the activities
			// above it, instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
		}else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();

		}
		return true;
	}



	// When paused
	@Override
	public void onPause() {
		// The banner is paused before the activity pauses, and in onResume it resumes only after
		// the activity has resumed.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	// When resumed
	@Override
	public void onResume() {
		super.onResume();
		if (SplashScreen.debugMode)System.out.println("Inside OnResume");
		if (adView != null) {
			adView.resume();
		}


	}

	@Override
	public void onStart() {
		if (SplashScreen.debugMode)System.out.println("Inside OnStart");
		super.onStart();
	}

	// When Stopped
	@Override
	public void onStop() {
		super.onStop();

	}
	public void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			// GONE also gives up the banner's space in main_layout, unlike INVISIBLE.
			adView.setVisibility(View.GONE);
		}
	}

}
