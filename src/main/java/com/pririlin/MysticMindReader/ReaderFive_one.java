/*
 * Runs one reader screen that shows text, links to ReaderFive_two, and carries a banner ad that a
 * single in-app purchase turns off. onCreate reads the purchased flag from LicenseDatabase slot
 * purchaseKey, builds the banner, opens the billing connection and, unless the product is already
 * bought, asks for EU consent status. initAds later loads the banner with personalized or
 * non-personalized targeting. A purchase goes through startPurchase, the Play Billing flow, then
 * onPurchasesUpdated, which saves the flag, hides the banner and acknowledges;
 * onAcknowledgePurchaseResponse reports success. Menu items are shown or hidden from the database
 * and a shared-preferences flag each time the menu is prepared.
 */
package com.pririlin.MysticMindReader;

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

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.DialogDismissListenerK;
import app.billing2.FiveOneBillingListener;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderFiveOneConsentListener;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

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
public class ReaderFive_one extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener
{
	public AdView adView;
	/**
	 * Cached once in onCreate from the license database; initAds reads this copy, while the menu
	 * code queries the database again, and onPurchasesUpdated writes only to the database, not to
	 * this field.
	 */
	public boolean adsRemoved = false;
	/**
	 * Built in onCreate with this activity as the purchase listener, so purchase results arrive in
	 * onPurchasesUpdated.
	 */
	public BillingClient billingManager;
	/**
	 * elapsedRealtime of the last accepted purchase click; starting at 0 lets the first click
	 * through once the device has been up for more than 3 seconds.
	 */
	public long lastPurchaseClickTime = 0;
	public ArrayList<String> productIds = new ArrayList<String>();
	/**
	 * Searched by product id in startPurchase; a product missing from this list cannot be bought
	 * from this screen.
	 */
	public List<ProductDetails> skuDetails = new ArrayList<ProductDetails>();
	public ConsentForm consentForm;
	// Products
	public String removeAdsProductId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Slot in LicenseDatabase that holds the remove-ads flag; savePurchaseState always writes this
	 * slot.
	 */
	public int purchaseKey=8;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_five_one);

		// Load purchase state from the license database
		adsRemoved = loadPurchaseState(purchaseKey);
		Log.d(getString(R.string.app_name),"Loaded data: tank = " + adsRemoved);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Hides the status bar for this window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title is HTML so it renders yellow, bold and italic in the action bar.
		getSupportActionBar().setTitle(Html.fromHtml(new StringBuilder("<font color=\"yellow\"><b><i>")
				.append(getString(R.string.app_name)).append("</i></b></font>").toString()));
		getSupportActionBar().setBackgroundDrawable((getResources().getDrawable(R.drawable.background_header_reader_five)));
		final TextView Dcrsd_path = (TextView)findViewById(R.id.Dcrsd_path);
		Dcrsd_path.setOnClickListener(new View.OnClickListener() {
			 
			  @Override
			  public void onClick(View v) {
			   
			              Uri uri = Uri.parse("http://www.studio.example");
			              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			              startActivity(intent);

			  }

			});
		final ImageView imgImageCross_Submit  = (ImageView) findViewById(R.id.imgCheckout_Submit);
		imgImageCross_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
			           
		               // Opens ReaderFive_two on top of this screen; this activity stays in the
		               // back stack.
		               Intent myIntent = new Intent(
		                              ReaderFive_one.this,
		                              ReaderFive_two.class);
		               ReaderFive_one.this.startActivity(myIntent);
			       

			         
			}       
 
			});
			final TextView txtReaderOneTextContent = (TextView)findViewById(R.id.txtReaderOneTextContent);
			// Makes the text clickable with a listener that does nothing, so taps on it have no
			// effect.
			txtReaderOneTextContent.setOnClickListener(new EmptyClickListener());

			// The banner is created in code and appended to main_layout; no ad is requested here,
			// loading happens only in initAds.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
			layout.addView(adView);

				// enablePendingPurchases lets pending purchases be delivered; onPurchasesUpdated
				// acts only on those already in the PURCHASED state.
				billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
			    // The connection opens asynchronously and its outcome goes to
			    // FiveOneBillingListener, not to this method.
			    billingManager.startConnection(new FiveOneBillingListener(this));				
				// Request consent for advertisements
				if (!adsRemoved)
				{
					String PublisherId = "pub-0000000000000000";				
					ConsentInformation consentInformation = ConsentInformation.getInstance(this);
					
					String[] publisherIds = { PublisherId };
				// The answer arrives asynchronously in ReaderFiveOneConsentListener; when
				// adsRemoved is true no consent is requested at all.
				consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderFiveOneConsentListener(this));
				}	
		
		
	}
	
	public void showConsentForm() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("http://www.studio.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		ConsentForm.Builder bulider = new ConsentForm.Builder(this, privacyUrl);
		bulider.withListener(new ConsentFormListener() {
			@Override
			public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				boolean personalizedAds;
				String userEUShowOptionsValue;
				// A personalized choice stores true, choosing ad-free starts the purchase and
				// returns before anything is saved, and any other status stores false.
				if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					personalizedAds = true;
					userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
				} else if (userPrefersAdFree) {
					startPurchase(removeAdsProductId);
					return;
				} else {
					personalizedAds = false;
					userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
				}
				// Both saving branches use the userEUShowOptionsValue resource string as the
				// preference key.
				ReaderFive_one.saveConsentPreference(getApplicationContext(), userEUShowOptionsValue, personalizedAds);
			}

			@Override
			public void onConsentFormError(String errorDescription) {
				String errorMessage = "Error loading consent form: " + errorDescription;
				Log.w(getString(R.string.app_name), errorMessage);

			}

			@Override
			public void onConsentFormOpened() {

			}

			@Override
			public void onConsentFormLoaded() {
				// consentForm is assigned before load is called, so this callback, which fires
				// once loading finishes, sees the built form.
				consentForm.show();
			}
		});
		bulider.withPersonalizedAdsOption();
		bulider.withNonPersonalizedAdsOption();
		// Offering the ad-free choice is what lets onConsentFormClosed receive userPrefersAdFree
		// as true.
		bulider.withAdFreeOption();
		consentForm = bulider.build();
		consentForm.load();
	}
	@SuppressLint("NewApi")
	public void showRemoveAdsDialog()
	{
		// Not cancelable, so back or an outside tap cannot close it; only the two buttons do, and
		// the negative one runs no code of its own.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(Html.fromHtml(
				new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(R.string.app_name))
						.append(" ")
						.append("3.13").append("</font>").toString()))
				.setCancelable(false)
				.setMessage(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
				.append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)).append("</font>").toString()))
				.setPositiveButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_positive_button)).append("</font>").toString()),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startPurchase(removeAdsProductId);
								return;
							}
						})
				.setNegativeButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_negative_button)).append("</font>").toString()),
						new EmptyDialogClickListener())
				.create().show();

	}

	public void startPurchase(String sku)
	{
		// Debounce on the monotonic clock: with a last accepted click at 10000 ms, a click at
		// 12500 ms (2500 ms apart) is dropped and one at 13000 ms passes.
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000)
		{
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}

		// The timestamp is taken before the product search, so even a click that finds no matching
		// product restarts the 3-second window.
		lastPurchaseClickTime = SystemClock.elapsedRealtime();
		// Linear search; if no entry matches, including when skuDetails is empty, nothing is
		// launched and no message is shown.
		for(ProductDetails skuDetail: skuDetails)
		{

			if (sku.equals(skuDetail.getProductId()))
			{
				BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetail).build())).build();
				billingManager.launchBillingFlow(this, flowParams);
			break;
			}
		}

	}
	@Override
	public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
		// A null list with OK skips everything; response codes other than the three handled here
		// are ignored.
		if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				// Pending purchases are skipped, so they are neither saved nor acknowledged until
				// a later update reports them as PURCHASED.
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					// Only the remove-ads product changes the saved flag and hides the banner.
					if (purchase.getProducts().contains(removeAdsProductId)) {
						savePurchaseState(true);
						hideAdView();
					} 
				 // Acknowledgement is sent for any purchased product still unacknowledged, not
				 // only the remove-ads one; the reply comes back to onAcknowledgePurchaseResponse.
				 if (!purchase.isAcknowledged()) {
					 AcknowledgePurchaseParams.Builder paramsBuilder
								 = AcknowledgePurchaseParams.newBuilder();
						  paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
					AcknowledgePurchaseParams params = paramsBuilder.build();
							billingManager.acknowledgePurchase(params, this);
						}
				}
			}
		}
		else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
			// Cancelling only shows a message; the saved flag and the debounce timestamp are left
			// as they were.
			showMessage(R.string.inapp_purchase_cancel);
		}
		else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {

			//add license signature to restore the removed ad
			//hence call the savePurchseState with param "true"
			showMessage(R.string.inapp_purchase_restore);
			// The already-owned case restores the flag and hides the banner without sending any
			// acknowledgement.
			savePurchaseState(true);
			hideAdView();
		}


	}

	
	@Override
	public void onAcknowledgePurchaseResponse(BillingResult r) {
		// Only success is reported to the user; other response codes show nothing.
		if (r.getResponseCode() == BillingResponseCode.OK) {
			showMessage(R.string.inapp_purchase_success);
		}

	}

	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hidden first, then shown only when the database says the product is not bought, so the
		// item follows the stored state on every menu refresh.
		menu.findItem(R.id.removeads).setVisible(false);
		if (!loadPurchaseState(purchaseKey)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}

		 final MenuItem notifyItem = menu.findItem(R.id.ic_show_consent);
	        String userEUShowOptionsKey = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
	        SharedPreferences defaultPrefs = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
	        Boolean EUUserShowOptionsValue = defaultPrefs.getBoolean(userEUShowOptionsKey, false);
	        // The consent item is only ever made visible here; when the flag is false or absent it
	        // keeps whatever visibility the menu resource gives it.
	        if (EUUserShowOptionsValue) {
	        	notifyItem.setVisible(true);
	        }
	        return true;	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_five, menu);
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the banner's resources when the activity ends.
		if (adView != null)
		{
			adView.destroy();
		}
		System.gc();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		if (item.getItemId() == R.id.ic_about)
		{
			AboutDialogFragment aboutFragment = AboutDialogFragment.newInstance(0);
			aboutFragment.show(getSupportFragmentManager(),"changelog");
			// Forces onPrepareOptionsMenu to run again so the remove-ads and consent items reflect
			// the current stored state.
			invalidateOptionsMenu();
			return true;
		}
		else if (item.getItemId() == R.id.ic_solution)
		{	
			// Unpurchased users get the upgrade dialog, purchased users get the
			// AboutDialogFragment built with 5; the state is read from the database for each
			// check.
			if (!loadPurchaseState(purchaseKey)) {
				showRemoveAdsDialog();
			}
			if (loadPurchaseState(purchaseKey)) {
				AboutDialogFragment changelog = AboutDialogFragment.newInstance(5);
				changelog.show(getSupportFragmentManager(),"changelog");
			}
			invalidateOptionsMenu();
			return true;
		}
		else if (item.getItemId() == R.id.ic_home)
		{
			Intent intent =  new Intent(ReaderFive_one.this, MainActivity.class);
			// CLEAR_TOP reuses a MainActivity already in the task and finishes the activities
			// above it, including this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);	
		}else if (item.getItemId() == R.id.ic_show_consent) {

	            showConsentForm();
	        } else if (item.getItemId() == R.id.removeads) {
	            showRemoveAdsDialog();
	        }

	        // Every item, including unrecognized ones, reports the selection as handled.
	        return true;
	   }

	
	@Override
	public void onPause()
	{
		// The banner is paused before super.onPause, and onResume resumes it only after
		// super.onResume.
		if (adView != null)
		{
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(SplashScreen.debugMode){
			System.out.println("Inside OnResume");
			}
		if (adView != null)
		{
			adView.resume();
		}

	}
	
	
	@Override
	public void onStart()

	{

		if(SplashScreen.debugMode){
	      System.out.println("Inside OnStart");
		}
	      super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Loads the banner only when the cached adsRemoved flag is false; consent false adds the AdMob
	 * network extra npa=1, which requests non-personalized ads, while true sends a plain request.
	 */
	public static void initAds(ReaderFive_one readerFive, Boolean consent)
	{
		if (!readerFive.adsRemoved)
		{
			AdRequest adRequest;
			if (consent)
			{
				//Non ctr[Retrictive Preferences], Normal ad request
				adRequest = new AdRequest.Builder().build();
			}
			else
			{
				//Pass the param true for ctr[Retrictive Preferences]
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			}


			//Add my test device ids!
			List<String> testDeviceIds = Arrays.asList(new String[]{"F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11"});
			ArrayList<String> testDeviceIdsInternal = new ArrayList<String>();
			if (testDeviceIds != null)
			{
				testDeviceIdsInternal.addAll(testDeviceIds);
			}
			// Registers the listed devices as test devices for the whole Mobile Ads SDK before the
			// load, so those devices receive test ads.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIdsInternal).build());
			readerFive.adView.loadAd(adRequest);
		}
	}
	public static void saveConsentPreference(final Context context, final String userPrefKey, final boolean eUUserConcent)
	{
		// Writes to the mysticmindreader preferences file that onPrepareOptionsMenu reads; apply
		// stores the change without blocking the caller.
		context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(userPrefKey, eUUserConcent).apply();
	}

	public void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			// GONE also removes the banner's space from main_layout.
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Any exception from LicenseDatabase shows a crash report dialog and yields false, so an
	 * unreadable database leaves ads and the upgrade options on.
	 */
	public Boolean loadPurchaseState(int purcs)
	{
		Boolean purchasedState = false;
		try {
			LicenseDatabase db = new LicenseDatabase(this);
			purchasedState = db.isLessonUnlocked(purcs);
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if(SplashScreen.debugMode){
			e.printStackTrace();
			}
		}
		return purchasedState;
	}

	/**
	 * Always writes slot purchaseKey; a failure shows the crash report dialog and is otherwise
	 * swallowed, so the flag may stay unsaved.
	 */
	public void savePurchaseState(Boolean pay)
	{
		try {
			LicenseDatabase db = new LicenseDatabase(this);
			db.setLesson(purchaseKey, pay);
			
		} catch (Exception e) {
			new CrashReportDialog(this, e).showDialog();
			if(SplashScreen.debugMode){
			e.printStackTrace();
			}
		}
		
	}

	/**
	 * Shows the given string resource as the dialog title with no body; the OK button uses
	 * DialogDismissListenerK.
	 */
	public void showMessage(int resMsg)
	{
		AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);

		dialogBox.setTitle(resMsg);
		dialogBox.setPositiveButton("OK!", new DialogDismissListenerK());
		dialogBox.show();
	}
}
