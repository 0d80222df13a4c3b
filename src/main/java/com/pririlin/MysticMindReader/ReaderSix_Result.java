/*
 * Presents a result screen with a fixed answer, a link that opens a website, a retry button that
 * restarts ReaderSix, and a solution dialog gated by a flag that LicenseDatabase stores under
 * levelId. onCreate builds the UI, adds a banner ad, opens a Play Billing connection and, when the
 * level is not unlocked, requests ad consent through listener objects that receive this activity.
 * Ads load through loadAdsWithConsent only while premium is false, and the request is
 * non-personalized when the consent choice says so. A purchase of removeAdsProductId arrives in
 * onPurchasesUpdated, which writes the unlock, hides the banner and acknowledges the purchase. The
 * acknowledgement callback then shows a success message.
 */
package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.DialogDismissListenerI;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderSixResultConsentListener;
import app.billing2.SixResultBillingListener;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import androidx.appcompat.app.AppCompatActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

@SuppressLint("NewApi")
public class ReaderSix_Result extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener{
	public BillingClient billingClient;
	public AdView adv;

	public ConsentForm form;
	/**
	 * Read once in onCreate from the license database. setLevelUnlocked does not update it, so
	 * consent and ad loading use the state at creation time.
	 */
	public boolean premium = false;
	/**
	 * Elapsed-realtime timestamp of the last accepted purchase click, which launchPurchaseFlow
	 * uses to drop repeated clicks.
	 */
	public long lastPurchaseClickTime = 0L;

	public ArrayList skuList;
	/**
	 * launchPurchaseFlow searches this list by product id, so a product absent from it can't be
	 * bought from this screen.
	 */
	public List<ProductDetails> productDetailsList;

	/**
	 * Matched both when launching the billing flow and when checking the products of a completed
	 * purchase.
	 */
	public String removeAdsProductId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Key into LicenseDatabase for both the read in isLevelUnlocked and the write in
	 * setLevelUnlocked.
	 */
	public int levelId = 8;

	{
		// The instance initializer runs before onCreate, so both lists exist even before any
		// product details are added.
		skuList = new ArrayList();
		productDetailsList = new ArrayList<>();
	}
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reader_six__result, menu);
		return true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Doesn't call super, so Back doesn't simply finish this screen; it starts MainActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing MainActivity in the
	 * task.
	 */
	@Override
	public final void onBackPressed() {
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_six__result);

		premium = isLevelUnlocked(this.levelId);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + premium);

		getSupportActionBar().setHomeButtonEnabled(false);

		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>"));

		Drawable d = getResources().getDrawable(R.drawable.background_header_reader_six);
		getSupportActionBar().setBackgroundDrawable(d);

		final TextView textView = (TextView) findViewById(R.id.Dcrsd_path);

		// Opens the website in a browser
		textView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Uri webpage = Uri.parse("http://www.readerapps.example");
				Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
				startActivity(myIntent);
			}
		});

		final TextView tvAnswer = (TextView) findViewById(R.id.txtAnswer);

		// The answer text is a fixed value, not computed from the game.
		tvAnswer.setText("3");

		final ImageView imgBtnClick = (ImageView) findViewById(R.id.imgRetry);

		// Restarts the game
		imgBtnClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                Intent myIntent = new Intent(getApplicationContext(), ReaderSix.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);

			}
		});


		final ImageView imgShowSolutionBtnClick = (ImageView) findViewById(R.id.imgShowSolution);

		// Shows the solution, or offers the upgrade when the level is locked
		imgShowSolutionBtnClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each of the two checks queries the database. The dialog returns at once, so when
				// the level is locked only the upgrade dialog appears, and the solution fragment
				// opens only once an unlock is already stored.
				if (!isLevelUnlocked(levelId)) {
					showRemoveAdsDialog();
				}

				if (isLevelUnlocked(levelId)) {
					AboutDialogFragment.newInstance(6).show(getSupportFragmentManager(), "changelog");
				}

			}
		});


		// The banner is created in code and appended as the last child of main_layout. It stays
		// empty until loadAdsWithConsent requests an ad.
		adv = new AdView(this);
		adv.setAdSize(AdSize.BANNER);
		adv.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		final LinearLayout rlayout = (LinearLayout) findViewById(R.id.main_layout);

		rlayout.addView(adv);

		// Set up the billing manager
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

		// The connection listener receives this activity. The billing client has to be connected
		// before product details can be queried or a billing flow launched.
		billingClient.startConnection(new SixResultBillingListener(this));


		// Consent is not requested for premium users
		if (premium == false){
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			String[] publisherIds = {"pub-0000000000000000"};
			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderSixResultConsentListener(this));
		}

	}

	@Override
	public final void onPause() {

		if (adv != null) {
			adv.pause();
		}
		super.onPause();
	}

	/**
	 * Static, so it reads premium and adv from the given activity. personalizedAds chooses between
	 * a plain request and one that carries the npa extra.
	 */
	public static void loadAdsWithConsent(ReaderSix_Result ac, Boolean personalizedAds) {

		if (ac.premium == false) {

			AdRequest adRequest;
			if (personalizedAds == true) {

				AdRequest.Builder requestBuilder = new AdRequest.Builder();

				adRequest = requestBuilder.build();
			}
			else {
				// Non-personalized ads only
				Bundle extras = new Bundle();
				// The npa value of "1" marks the request as non-personalized for the AdMob
				// adapter.
				extras.putString("npa", "1");
				AdRequest.Builder requestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);

				adRequest = requestBuilder.build();
			}

			List<String> testDevices = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");

			ArrayList testDeviceIds = new ArrayList();

			if (testDevices != null) {
				testDeviceIds.addAll(testDevices);
			}

			// The global request configuration is set before loadAd, so the listed test device ids
			// apply to this request.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

			ac.adv.loadAd(adRequest);
		}

	}

	/**
	 * Stores a boolean under a caller-chosen key in the "mysticmindreader" preferences file, which
	 * onPrepareOptionsMenu also reads. apply() writes asynchronously.
	 */
	public static void saveConsentSetting (Context c , String userSelectChoices, boolean showPrivacyOptionsInSettings) {

		c.getSharedPreferences("mysticmindreader", android.content.Context.MODE_PRIVATE).edit().putBoolean(userSelectChoices, showPrivacyOptionsInSettings).apply();
	}

	/**
	 * Builds a consent form offering personalized, non-personalized and ad-free choices, and shows
	 * it once it has loaded.
	 */
	public final void showConsentForm() {

		URL privacyUrl = null;

		try {
			// If the URL is malformed, the error is logged and privacyUrl stays null when it is
			// passed to the builder.
			privacyUrl = new URL("http://www.readerapps.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}


		ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(this, privacyUrl);

		consentFormBuilder.withListener(new ConsentFormListener() {

			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

				// Examples: closing with PERSONALIZED stores true, and closing with another status
				// and no ad-free preference stores false. Choosing ad-free starts the purchase
				// flow and returns without storing anything.
				boolean personalizedAds = true;
				String userChoiceExactFormValue;

				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					personalizedAds = true;
					userChoiceExactFormValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
				}

				else if (userPrefersAdFree) {

					launchPurchaseFlow(removeAdsProductId);

					return;

				}
				else  {
					personalizedAds = false;
					userChoiceExactFormValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);

				}

				saveConsentSetting(getApplicationContext(), userChoiceExactFormValue, personalizedAds);

			}

			@Override
			public void onConsentFormError(String s)
			{
				Log.e(getString(R.string.app_name), "Error loading consent form: "+ s);
			}

			@Override
			public void onConsentFormLoaded()
			{
				// Relies on form having been assigned before load() was called at the end of
				// showConsentForm.
				form.show();
			}

			@Override
			public void onConsentFormOpened()
			{

			}
		});


		consentFormBuilder.withPersonalizedAdsOption();
		consentFormBuilder.withNonPersonalizedAdsOption();
		consentFormBuilder.withAdFreeOption();


		// The assignment must come before load(), because onConsentFormLoaded shows the form
		// through this field.
		form = consentFormBuilder.build();
		form.load();


	}

	/**
	 * The dialog can't be cancelled, so the user must pick a button: the positive one starts the
	 * remove-ads purchase and the negative one uses NoOpClickListener.
	 */
	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.app_name)).append(" ").append("3.13").append("</font>").toString())).setCancelable(false);

		builder.setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>"));


		builder.setPositiveButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				launchPurchaseFlow(removeAdsProductId);
			}
		});

		builder.setNegativeButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>"), new NoOpClickListener());

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Hiding the item first and showing it only when the level is locked keeps the remove-ads
		// item in step with the stored license each time the menu is prepared, for example after
		// invalidateOptionsMenu.
		menu.findItem(R.id.removeads).setVisible(false);

		if (!isLevelUnlocked(levelId)) {
			menu.findItem(R.id.removeads).setVisible(true);

		}


		MenuItem showConsentMenuItem = menu.findItem(R.id.ic_show_consent);
		String EU_popup_key = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		SharedPreferences settings = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);

		Boolean showPrivacyOptionsInSettings = settings.getBoolean(EU_popup_key, false);

		// The consent item is only ever switched on here. When the preference is false or missing
		// (default false), the item keeps the visibility set by the menu resource.
		if (showPrivacyOptionsInSettings == true) {
			showConsentMenuItem.setVisible(true);
		}

		return true;
	}

	public final void launchPurchaseFlow(String purchasableId) {
		long millis = SystemClock.elapsedRealtime();
		// Ignore repeated clicks within three seconds
		if (millis - lastPurchaseClickTime < 3000){
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}

		// Recorded before the product search, so a click that finds no matching product still
		// starts the three-second window.
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		for (ProductDetails productDetails: productDetailsList){

			if (purchasableId.equals(productDetails.getProductId())) {

				BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
				billingClient.launchBillingFlow(this, params);
				// Only the first product with a matching id is launched.
				break;
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {


		// Every branch returns true, including the fallback, so no item reaches the superclass
		// handler.
		if (item.getItemId() == R.id.ic_about){

			AboutDialogFragment.newInstance(0).show(this.getSupportFragmentManager(), "changelog");

			// Makes onPrepareOptionsMenu run again, so the remove-ads item reflects any change to
			// the license.
			invalidateOptionsMenu();
			return true;

		}

		else if (item.getItemId() == R.id.ic_solution){

			if (!isLevelUnlocked(levelId)) {
				showRemoveAdsDialog();
			}

			if (isLevelUnlocked(levelId)) {
				AboutDialogFragment.newInstance(6).show(getSupportFragmentManager(), "changelog");
			}

			invalidateOptionsMenu();
			return true;

		}


		else if (item.getItemId() == R.id.ic_home) {

			Intent myIntent = new Intent(this, MainActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);

			return true;
		}

		else if (item.getItemId() == R.id.ic_replay) {

			Intent myIntent = new Intent(this, ReaderSix.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(myIntent);


			return true;
		}

		else if (item.getItemId() == R.id.ic_show_consent) {

			showConsentForm();

			return true;
		}

		else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
			return true;
		}

		else {

			return true;
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		if(SplashScreen.debugMode)
			System.out.println("Inside OnResume");
		if (adv != null) {
			adv.resume();
		}
	}

	@Override
	public final void onStart(){
		if(SplashScreen.debugMode)
			System.out.println("Inside OnStart");
		super.onStart();

	}

	@Override
	public final void onDestroy() {

		super.onDestroy();
		// Release the ad view
		if(adv != null){
			// Releases the banner's resources once the activity is gone. onPause and onResume
			// pause and resume it while the activity lives.
			adv.destroy();
		}
		System.gc();
	}

	@Override
	public final void onStop(){

		super.onStop();
	}



	@Override
	public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		int responseCode = billingResult.getResponseCode();

		// Purchases are handled only when the response is OK and the list is non-null.
		if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				// Only PURCHASED items count; pending ones are skipped until a later update
				// reports them as purchased.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(removeAdsProductId)) {

						setLevelUnlocked(true);
						hideAds();

					}

					// Acknowledgement applies to any unacknowledged purchased item in the list,
					// not only the remove-ads product.
					if (!purchase.isAcknowledged()) {

						AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
						builder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgeParams = builder.build();
						billingClient.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		}

		else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
			showMessageDialog(R.string.inapp_purchase_cancel);
		} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

			// An already-owned item restores the unlock and hides the banner, and no
			// acknowledgement is sent from this branch.
			showMessageDialog(R.string.inapp_purchase_restore);
			setLevelUnlocked(true);
			hideAds();

		}
	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// Non-OK results are dropped silently, so the success message appears only after an
		// acknowledgement succeeds, and purchases that were already acknowledged don't trigger it
		// from onPurchasesUpdated.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;

		showMessageDialog(R.string.inapp_purchase_success);
	}

	public final void showMessageDialog(int resourceMessageId) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		// The message resource is used as the dialog title, and DialogDismissListenerI handles the
		// OK button.
		adb.setTitle(resourceMessageId);
		adb.setPositiveButton("OK!", new DialogDismissListenerI());

		adb.show();

	}



	public final void hideAds() {

		Log.d(getString(R.string.app_name),"InsideRemoveView");
		if (adv != null) {

			// GONE removes the banner from layout so the other children reclaim its space. The
			// AdView itself is kept until onDestroy.
			adv.setVisibility(LinearLayout.GONE);

		}
	}

	/**
	 * Returns false when the database throws, after showing a crash report dialog, so a read
	 * failure makes the level look locked.
	 */
	public final Boolean isLevelUnlocked (final int levelId) {

		Boolean returnValue = false;

		try {

			LicenseDatabase db = new LicenseDatabase(this);

			returnValue = db.isLessonUnlocked(levelId);
		}

		catch (Exception e) {

			new CrashReportDialog(this, e).showDialog();

			if(SplashScreen.debugMode)
				e.printStackTrace();
		}

		return returnValue;

	}

	/**
	 * Writes the flag for this activity's levelId. On failure the crash dialog is shown and
	 * nothing is stored, but the purchase handlers still call hideAds afterwards.
	 */
	public final void setLevelUnlocked (final Boolean licensed) {

		try {

			LicenseDatabase db = new LicenseDatabase(this);

			db.setLesson(levelId, licensed);
		}

		catch (Exception e) {

			new CrashReportDialog(this, e).showDialog();

			if(SplashScreen.debugMode)
				e.printStackTrace();
		}

	}
}
