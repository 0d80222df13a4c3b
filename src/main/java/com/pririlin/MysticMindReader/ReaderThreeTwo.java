/*
 * Runs the second step of a number trick. It picks an even number from 2 to 20, shows it in the
 * instructions, and sends it as the "RandomNum" extra when the submit image opens
 * ReaderThreeThree. Around that it runs a banner ad, a consent request and an in-app purchase that
 * unlocks the entry stored under lessonId in LicenseDatabase. onCreate reads the unlock once into
 * adsRemoved, builds the BillingClient with this activity as its listener, and asks for consent
 * only while locked. Purchases reaching onPurchasesUpdated record the unlock through setPurchased,
 * hide the banner and get acknowledged, while the options menu re-reads the database each time it
 * is prepared.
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
import android.view.MenuInflater;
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
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.ReaderThreeTwoConsentListener;
import app.billing2.ThreeTwoBillingSetupListener;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Implements both billing listener interfaces, so purchase updates and acknowledgement replies
 * land on this instance and share its fields.
 */
@SuppressLint("NewApi")
public class ReaderThreeTwo extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	/**
	 * Assigned in showConsentForm before load() is called, because the loaded callback reads this
	 * field to show the form.
	 */
	public ConsentForm consentForm;
	/**
	 * Set only in onCreate, from the database. A purchase made later on this screen hides the
	 * banner without changing it, and loadAds refuses to load while it is true.
	 */
	public boolean adsRemoved = false;
	public BillingClient billingClient;
	/**
	 * Elapsed-realtime stamp of the last accepted purchase tap. Starting at 0 lets the first tap
	 * through as long as the device has been up for at least three seconds.
	 */
	public long lastPurchaseClickTime = 0;
	/**
	 * Starts empty and is searched by purchaseProduct, so while it stays empty every purchase
	 * attempt finds no match and launches nothing.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	/**
	 * Matched against ProductDetails ids in purchaseProduct and against each Purchase's product
	 * list in onPurchasesUpdated.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";

	/**
	 * Key passed to LicenseDatabase for every read and write of the unlock state on this screen.
	 */
	public int lessonId = 8;
	/**
	 * Holds the number shown to the user, and the same value is forwarded to ReaderThreeThree.
	 */
	public int randomNum = 0;

	/** ads **/
	public AdView adView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The unlock state is read first, so a user who already paid never starts a consent request.
	 * The AdView is created before the consent request begins, so adView is already set when that
	 * request's listener runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_threetwo);


		adsRemoved = isPurchased(lessonId);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);


		// get action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_three));

		TextView Dcrsd_path = (TextView) findViewById(R.id.Dcrsd_path);

		// Hands the address to whatever app handles ACTION_VIEW for it, usually a browser.
		Dcrsd_path.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url = "http://www.appmaker.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		final ImageView imgCheckout_Submit = (ImageView) findViewById(R.id.imgCheckout_Submit);

		// an even number from 2 to 20, so that halving it later leaves a whole number
		Random rand = new Random();
		// Example: nextInt(10) returns 6, giving (6 + 1) * 2 = 14. nextInt's range of 0 to 9 is
		// what bounds the result.
		randomNum = (rand.nextInt(10) + 1) * 2;

		TextView text = (TextView) findViewById(R.id.txtReaderOneTextContent);
		// The number fills the single format argument of the reader_3_add string resource.
		text.setText(getString(R.string.reader_3_add, randomNum));
		text.setOnClickListener(new NoOpClickListener());

		imgCheckout_Submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent next = new Intent(ReaderThreeTwo.this,
						ReaderThreeThree.class);
				// randomNum is read when the image is tapped, so the next screen gets the value
				// picked above under the "RandomNum" key.
				next.putExtra("RandomNum", randomNum);
				startActivity(next);
			}
		});

		// -------------------------------------BELOW CODE HANDLES
		// ADS-------------------------------------------

		adView = new AdView(ReaderThreeTwo.this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		// The banner is appended at the end of main_layout, after whatever the layout already
		// holds.
		layout.addView(adView);

		// -------------------------------------ABOVE CODE HANDLES
		// ADS-------------------------------------------

		billingClient = BillingClient.newBuilder(this).setListener(ReaderThreeTwo.this).enablePendingPurchases().build();
		// The connection completes asynchronously and reports to ThreeTwoBillingSetupListener.
		// Until productDetailsList holds a matching entry, purchase taps do nothing.
		billingClient.startConnection(new ThreeTwoBillingSetupListener(this));

		// Skipped once the lesson is unlocked, so no consent request is made for a paying user.
		if (!adsRemoved) {
			String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderThreeTwoConsentListener(this));
		}

	}

	/**
	 * Static and given the activity explicitly, so a separate listener object can call it. A true
	 * consentValue builds a plain request. False adds the "npa" = "1" extra for the AdMob adapter,
	 * which asks for non-personalized ads. The test device list is set globally through MobileAds
	 * before each load.
	 */
	public static void loadAds(ReaderThreeTwo activity, Boolean consentValue) {
		if(!activity.adsRemoved){
			AdRequest request;
			if (consentValue) {
				AdRequest.Builder builder = new AdRequest.Builder();
				request = builder.build();
			}
			else {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(
					AdMobAdapter.class, extras
				);
				request = builder.build();
			}
			List testDeviceIds = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
			ArrayList deviceList = new ArrayList();
			if (testDeviceIds != null) {
				deviceList.addAll(testDeviceIds);
			}
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceList).build());
			activity.adView.loadAd(request);
		}
	}

	/**
	 * apply() writes in the background: the value is visible to this process at once but reaches
	 * disk later.
	 */
	public static void savePreference(Context context, String preferenceName, boolean value) {
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(preferenceName, value).apply();
	}

	/**
	 * Offers personalized, non-personalized and ad-free choices. If the privacy address cannot be
	 * parsed, the error is logged and the builder receives null.
	 */
	public void showConsentForm() {

		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
		}
		catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
		builder.withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormLoaded() {
				// Consent form loaded successfully.
				consentForm.show();
			}
			@Override
			public void onConsentFormOpened() {
				// Consent form was displayed.
			}
			// PERSONALIZED stores true. Choosing ad-free starts the remove-ads purchase without
			// writing the preference. Any other outcome stores false. Both writes use the key
			// named by userEUShowOptionsValue.
			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					ReaderThreeTwo.savePreference(
						getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
						true
					);
				}
				else if (userPrefersAdFree) {
					purchaseProduct(removeAdsSku);
				}
				else {
					ReaderThreeTwo.savePreference(
						getApplicationContext(),
						getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
						false
					);
				}
			}
			@Override
			public void onConsentFormError(String errorDescription) {
				Log.d(
					getString(R.string.app_name),
					"Error loading consent form: " + errorDescription
				);
			}
		});
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();
		// Assigned before load() so onConsentFormLoaded never reads a null field.
		consentForm = builder.build();
		consentForm.load();
	}

	@Override @SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.reader_three, menu);
		return true;
	}

	@Override @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onDestroy() {
		// The banner is released after the activity's own teardown, and the null check covers an
		// adView that was never created.
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		System.gc();
	}
	/**
	 * Every path returns true, so the item counts as handled even when no id matches. The dialog
	 * branches call invalidateOptionsMenu, so onPrepareOptionsMenu reads the unlock state again.
	 */
	@Override @SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.ic_about){
			AboutDialogFragment.newInstance(0).show(
					getSupportFragmentManager(), "changelog");
			invalidateOptionsMenu();
			return true;
		}
		else if(item.getItemId() == R.id.ic_solution){
			// The two checks query the database separately. The dialog does not block, so a locked
			// lesson shows only the purchase dialog and an unlocked one goes straight to the
			// solution.
			if(!isPurchased(this.lessonId)) {
				showRemoveAdsDialog();
			}
			if(isPurchased(this.lessonId)) {
				AboutDialogFragment.newInstance(3).show(
						getSupportFragmentManager(), "changelog");
			}
			invalidateOptionsMenu();
			return true;
		}
		else if (item.getItemId() == R.id.ic_home) {
			Intent intent = new Intent(this,MainActivity.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
			// of stacking another copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
		}
		else if (item.getItemId() == R.id.removeads) {
			showRemoveAdsDialog();
		}
		return true;
	}
	/**
	 * removeads is hidden first and shown again only while locked, so it disappears once the
	 * database reports the unlock. The consent item is only ever made visible here, when the
	 * preference under userEUShowOptions is true. A missing value counts as false and leaves the
	 * item as inflated.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		menu.findItem(R.id.removeads).setVisible(false);
		if(!isPurchased(this.lessonId)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}

		MenuItem showConsent = menu.findItem(R.id.ic_show_consent);
		Context context = getApplicationContext();
		String preferenceKey = context.getResources().getString(R.string.userEUShowOptions);
		Boolean showOptions = context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE)
			.getBoolean(preferenceKey, false);
		if (showOptions) {
			showConsent.setVisible(true);
		}
		return true;
	}

	/**
	 * Example: an accepted tap at 50,000 ms. A tap at 51,200 (gap 1,200) is ignored, and one at
	 * 53,500 (gap 3,500) goes through. The stamp is taken before the search, so a tap that matches
	 * no product still opens a new window. Only the first matching ProductDetails is used.
	 */
	public void purchaseProduct(String sku) {
		// ignore repeated taps within three seconds
		if (SystemClock.elapsedRealtime() - this.lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		} else {
			this.lastPurchaseClickTime = SystemClock.elapsedRealtime();
		}
		for (ProductDetails details: this.productDetailsList) {
			if (sku.equals(details.getProductId())) {
				BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
				this.billingClient.launchBillingFlow(this, flowParams);
				break;
			}
		}
	}
	/**
	 * The dialog cannot be cancelled, so it closes only through its buttons. The positive button
	 * calls purchaseProduct, which still applies the three-second throttle. Each text is wrapped
	 * in a black font tag, and the title joins the app name with the fixed text "3.13".
	 */
	public void showRemoveAdsDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);



		alertDialogBuilder.setTitle(Html.fromHtml(new StringBuilder
						("<font color=\"#000000\">")
						.append(getResources().getString(R.string.app_name))
						.append(" ")
						.append("3.13")
						.append("</font>").toString())).setCancelable(false)
				.setMessage(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement))
								.append("</font>")
								.toString()))
				.setPositiveButton(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_positive_button))
								.append("</font>")
								.toString()),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								purchaseProduct(ReaderThreeTwo.this.removeAdsSku);
							}
						})
				.setNegativeButton(
						Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_negative_button))
								.append("</font>")
								.toString()),
						new NoOpDialogClickListener()
				);

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	/**
	 * Only purchases in the PURCHASED state are acted on, and pending ones pass untouched. A
	 * purchase holding removeAdsSku unlocks the lesson and hides the banner. Every unacknowledged
	 * purchased item is acknowledged whatever its product, and the reply goes to
	 * onAcknowledgePurchaseResponse. ITEM_ALREADY_OWNED unlocks as if just bought. Codes not
	 * listed here do nothing.
	 */
	@Override/**   hide ads after removing ads   */
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					if (purchase.getProducts().contains(this.removeAdsSku)) {
						this.setPurchased(true);
						this.hideAdView();
					}
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder paramsBuilder =
							AcknowledgePurchaseParams.newBuilder();
						paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
						this.billingClient.acknowledgePurchase(acknowledgeParams, this);
					}
				}
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			this.showMessage(R.string.inapp_purchase_cancel);
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			this.showMessage(R.string.inapp_purchase_restore);
			setPurchased(true);
			hideAdView();
		}
	}
	@Override @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onAcknowledgePurchaseResponse(BillingResult result) {
		// The success message waits for a successful acknowledgement, not for the purchase itself.
		if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			this.showMessage(R.string.inapp_purchase_success);
		}
	}
	public void showMessage(int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(resId);
		builder.setPositiveButton("OK!", new NoOpDialogClickListener());
		builder.show();
	}


	/**
	 * Opens a new LicenseDatabase on each call. Any exception shows a CrashReportDialog and
	 * returns the initial false, so a failed read counts as locked.
	 */
	public Boolean isPurchased(int lesson){
		LicenseDatabase license = null;
		Boolean A = false;
		try{
			license = new LicenseDatabase(this);
			A = license.isLessonUnlocked(lesson);

		}catch(Exception e){
			(new CrashReportDialog(this,e)).showDialog();
			if(SplashScreen.debugMode)e.printStackTrace();
		}finally{
			if(license!=null)license=null;
		}
		return A;
	}
	/**
	 * Always writes under lessonId. A failure shows a CrashReportDialog and is not passed on, so
	 * onPurchasesUpdated still goes on to hide the banner.
	 */
	public void setPurchased(Boolean A){
		LicenseDatabase license = null;
		int lesson = lessonId;
		try{
			license = new LicenseDatabase(this);
			license.setLesson(lesson,A);

		}catch(Exception e){
			(new CrashReportDialog(this,e)).showDialog();
			if(SplashScreen.debugMode)e.printStackTrace();
		}finally{
			if(license!=null)license=null;
		}
	}
	@Override
	public void onPause() {
		// The banner is paused before the superclass call here, and resumed after it in onResume.
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
        if(SplashScreen.debugMode)System.out.println("Inside OnResume");
		if (adView != null) {
			adView.resume();
		}

	}

	@Override
	public void onStart() {

		if(SplashScreen.debugMode)System.out.println("Inside OnStart");

		super.onStart();

	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * GONE also frees the banner's layout space. The ad view itself is only destroyed in
	 * onDestroy.
	 */
	public void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");

		View adView =  this.adView;
		if (adView != null){
			adView.setVisibility(View.GONE);
		}
	}

}
