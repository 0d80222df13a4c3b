/*
 * Runs one reader screen that shows a banner ad, offers a one-time in-app purchase that unlocks
 * the feature stored under featureKey, and handles ad consent. onCreate reads the unlock flag from
 * LicenseDatabase, wires the navigation clicks, adds the AdView, opens the billing connection and,
 * while still locked, asks for a consent update. Purchases begin in startPurchase, which needs
 * productDetailsList filled first. Results come back through onPurchasesUpdated and
 * onAcknowledgePurchaseResponse, which write the unlock to the database and hide the ad. The menu
 * rereads the database each time it is prepared, while the adsRemoved field is set only in
 * onCreate.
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

import app.billing2.AboutDialogFragment;
import app.billing2.DialogRetryListener;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.ReaderThreeThreePurchaseChecker;
import app.billing2.StackConsentListener;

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
public class ReaderThreeThree extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener  {

	/**
	 * Taken from the launching intent's "RandomNum" extra and passed unchanged to the next screen;
	 * stays 0 when the extra is absent.
	 */
	public int randomNum=0;
	public AdView adView ;
	public ConsentForm consentForm;
	public boolean adsRemoved = false;
	/**
	 * Elapsed-realtime milliseconds of the last purchase click that was accepted; starts at 0, so
	 * the first click passes once the device has been up at least 3000 ms.
	 */
	public long lastPurchaseClickTime = 0;
	public BillingClient billingManager;
	public ArrayList skuList = new ArrayList<>();
	/**
	 * Searched by startPurchase for the product to buy; while it is empty, no billing flow can
	 * start.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	/**
	 * Product id that startPurchase looks up and that onPurchasesUpdated checks before unlocking.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Key of the LicenseDatabase entry that isFeatureUnlocked reads and saveUnlockState writes.
	 */
	public int featureKey = 8;


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_threethree);
		// Read once here; a purchase later in this screen's life updates the database and hides
		// the ad, but leaves this field unchanged.
		adsRemoved = isFeatureUnlocked(featureKey);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);
		getSupportActionBar().setHomeButtonEnabled(false); //set Home button to non clickable


		//Set Notification Tray invisible
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>"
				+ getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.background_header_reader_three));
		
		Intent intent = getIntent();
		// The field is only overwritten when the extra exists, so it keeps 0 otherwise.
		if(intent.hasExtra("RandomNum"))
		{
			randomNum = intent.getIntExtra("RandomNum", 0);

		}
		TextView websiteLink = (TextView) findViewById(R.id.Dcrsd_path);
		websiteLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.mindgames.example");
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(intent);
			}
		});

		ImageView imgCheckout_Submit = (ImageView) findViewById(R.id.imgCheckout_Submit);
		imgCheckout_Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				Intent next;
				next = new Intent(ReaderThreeThree.this,ReaderThreeFour.class);
				// Forwards the same number so the next screen receives the value this one was
				// started with.
				next.putExtra("RandomNum", randomNum);
				startActivity(next);
			}
		});
		TextView textContent = (TextView) findViewById(R.id.txtReaderOneTextContent);
		textContent.setOnClickListener(new NoOpClickListener());

		// Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// The ad is appended as the last child of main_layout, and it must be in place before
		// configureAds calls loadAd on it.
		LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);

		// Add the AdView to the view hierarchy.
		layout.addView(adView);


		// Registering this activity as listener routes every purchase result to
		// onPurchasesUpdated.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		// Connection callbacks go to ReaderThreeThreePurchaseChecker, which is given this
		// activity.
		billingManager.startConnection(new ReaderThreeThreePurchaseChecker(this));

		// The consent update is requested only while the feature is locked, and its answer is
		// handled by StackConsentListener.
		if (!adsRemoved) {
			String[] publisherIds = {"pub-0000000000000000"};
			ConsentInformation consentInformation = ConsentInformation.getInstance(ReaderThreeThree.this);
			consentInformation.requestConsentInfoUpdate(publisherIds, new StackConsentListener(this));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onPause() {
		// Guards the case where the activity pauses before the ad view has been created.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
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
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reader_one, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The ad view is destroyed after the superclass teardown, and only if it was created.
		if (adView != null) {
			adView.destroy();
		}
		System.gc();

	}
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Hidden first, then shown again only while the feature is still locked, so the item
		// disappears once it is unlocked.
		menu.findItem(R.id.removeads).setVisible(false);
		if (!Boolean.valueOf(isFeatureUnlocked(featureKey))) {
			menu.findItem(R.id.removeads).setVisible(true);
		}
		// This item is only ever made visible here; when the stored preference is false or
		// missing, its inflated visibility is left as it is.
		MenuItem consentSettings = menu.findItem(R.id.ic_show_consent);
		String userEUShowOptions = this.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
		// The preference key is the text of the userEUShowOptions string resource, read from the
		// "mysticmindreader" preferences file.
		Boolean isUserEUShowOptions = prefs.getBoolean(userEUShowOptions, false); // default value is false
		if (isUserEUShowOptions){
			consentSettings.setVisible(true);
		}


		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment.newInstance(0)
					.show(getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();
			return true;
		} else if (item.getItemId() == R.id.ic_solution) {

			// Both checks reread the database. The purchase is asynchronous, so right after the
			// dialog opens the second check still finds the feature locked and the solution dialog
			// is not shown.
			if (!Boolean.valueOf(isFeatureUnlocked(featureKey))) {
				showRemoveAdsDialog();

			}
			if(Boolean.valueOf(isFeatureUnlocked(featureKey))) {
				AboutDialogFragment.newInstance(3)
						.show(getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;

		} else if (item.getItemId() == R.id.ic_home) {
			Intent mainActivity = new Intent(this, MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity instance instead of stacking another
			// one on top.
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainActivity);

		} else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();

		} else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
		}
		// Reports every item as handled, including ids not matched above.
		return true;
	}




	/**
	 * Static and given the activity, so a caller outside the instance can trigger the ad load. It
	 * does nothing when adsRemoved is true. With personalized false, it adds the "npa" extra set
	 * to "1" to request non-personalized ads.
	 */
	public static void configureAds(ReaderThreeThree activity, Boolean personalized) {

		if (!activity.adsRemoved) {
			AdRequest adRequest;
			if (personalized) {
				adRequest = new AdRequest.Builder().build();
			} else {
				// request non-personalized ads
				Bundle extras = new Bundle();
				extras.putString("npa","1");
				adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,
						extras
				).build();
			}

			// register the test devices
			List<String> testDeviceIds = Arrays.asList(new String[]{"F20CCC28CE2EE73CCA6D2F26E6D03794",
					"8A0DBD0F604FCA5524CA715F60FEF6D9"});
			ArrayList deviceIdList = new ArrayList();
			if (testDeviceIds != null) {
				deviceIdList.addAll(testDeviceIds);
			}
			// Sets the request configuration for the whole app before the load below.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceIdList).build());


			activity.adView.loadAd(adRequest);

		}

	}
	/**
	 * Builds a consent form offering personalized, non-personalized and ad-free choices. Loading
	 * is asynchronous, and the listener shows the form through the consentForm field once it has
	 * loaded.
	 */
	public final void showConsentForm() {
		URL privacyUrl;
		try {
			privacyUrl = new URL("http://www.mindgames.example/privacypolicy.htm");
		} catch (
				MalformedURLException e) {
			// A malformed URL is logged, and the form is built with a null privacy URL.
			privacyUrl = null;
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
		builder.withListener(new StackConsentFormListener());
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();

		consentForm = builder.build();
		consentForm.load();
	}
	/**
	 * Writes to the same "mysticmindreader" file that onPrepareOptionsMenu reads. apply() stores
	 * the value asynchronously.
	 */
	public static void saveConsentPreference(Context context, String key, boolean value) {
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}

	public final void startPurchase(String sku) {
		long currentTime = SystemClock.elapsedRealtime();
		// For example, an accepted click at 10000 ms followed by one at 12500 ms gives 2500, which
		// is under 3000, so the second click is ignored. Ignored clicks do not move the timestamp.
		if (currentTime - lastPurchaseClickTime < 3000L) {
			// Ignoring click
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		} else {
			lastPurchaseClickTime = SystemClock.elapsedRealtime();
		}
		// Launches the flow for the first product whose id matches. With no match, nothing is
		// shown, but the click time has already been recorded.
		for(ProductDetails skuDetailRow : productDetailsList){
			if(sku.equals(skuDetailRow.getProductId())){
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetailRow).build())
				).build();
				billingManager.launchBillingFlow(this, billingFlowParams);
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Html.fromHtml(
				new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(R.string.app_name)).append(" ")
						.append("3.13").append("</font>").toString())).setCancelable(false)
				.setMessage(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement))
						.append("</font>").toString()))
				.setPositiveButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_positive_button))
								.append("</font>").toString()),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								startPurchase(removeAdsSku);
							}
						})
				.setNegativeButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_negative_button))
								.append("</font>").toString()),
						new NoOpDialogClickListener()).create().show();
	}

	/**
	 * Hides the ad view.
	 */
	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

		// A success with a null list does nothing. Only purchases in the PURCHASED state are
		// handled, so pending purchases are skipped.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(removeAdsSku)) {
						// Remove the ad view
						ReaderThreeThree.this.saveUnlockState(true);
						ReaderThreeThree.this.hideAdView();
					}
					// Every purchased item that is not yet acknowledged is acknowledged, not only
					// the remove-ads one. The result arrives in onAcknowledgePurchaseResponse.
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams
								.newBuilder();
						paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
						billingManager.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		} else if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			// Handle any other error codes
			if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
				showMessageDialog(R.string.inapp_purchase_cancel);

			} else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
				showMessageDialog(R.string.inapp_purchase_restore);
				ReaderThreeThree.this.saveUnlockState(true);
				ReaderThreeThree.this.hideAdView();
			}
		}

	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult result) {
		// The success message appears only after an acknowledgement, so purchases that were
		// already acknowledged unlock without it.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			showMessageDialog(R.string.inapp_purchase_success);
		}
	}

	public final void showMessageDialog(int stringResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(stringResId);
		builder.setPositiveButton("OK!", new DialogRetryListener());
		builder.show();
	}
	/**
	 * Get upgrade status of the given feature from the license database
	 */
	public final Boolean isFeatureUnlocked(int featureKey) {

		// Opens a new LicenseDatabase on each call. Any exception shows the crash dialog and falls
		// through to false, so a failed read counts as locked.
		try {
			LicenseDatabase adapter = new LicenseDatabase(ReaderThreeThree.this);
			return adapter.isLessonUnlocked(featureKey);
		} catch (Exception e) {
			new CrashReportDialog(ReaderThreeThree.this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}
		return false;
	}

	public final void saveUnlockState(Boolean tankUnlocked) {

		// On failure the crash dialog is shown and the stored state is left unchanged, while
		// callers still go on to hide the ad.
		try {
			LicenseDatabase adapter = new LicenseDatabase(ReaderThreeThree.this);
			adapter.setLesson(featureKey, tankUnlocked);
		} catch (Exception e) {
			new CrashReportDialog(ReaderThreeThree.this, e).showDialog();
			if (SplashScreen.debugMode)
				e.printStackTrace();
		}

	}



	/**
	 * Receives the outcome of the form from showConsentForm and decides whether to store a
	 * preference or start a purchase.
	 */
	private class StackConsentFormListener extends ConsentFormListener {
		@Override
		public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
			String userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
			// A PERSONALIZED choice stores true. Choosing ad-free starts the purchase and writes
			// no preference. Any other choice stores false.
			if(consentStatus.equals(ConsentStatus.PERSONALIZED)){
				saveConsentPreference(getApplicationContext(), userEUShowOptionsValue, true);
			} else if (userPrefersAdFree){
				ReaderThreeThree.this.startPurchase(removeAdsSku);
			} else {
				saveConsentPreference(getApplicationContext(), userEUShowOptionsValue, false);
			}
		}

		@Override
		public void onConsentFormError(String errorDescription) {
			Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
		}

		@Override
		public void onConsentFormLoaded() {
			// Shows the form only after its asynchronous load completes, using the instance that
			// showConsentForm stored.
			consentForm.show();
		}

		@Override
		public void onConsentFormOpened() {}
	}
}
