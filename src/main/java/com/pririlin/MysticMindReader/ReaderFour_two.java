/*
 * Runs one screen of the reader sequence with a banner ad, an options menu and a one-time purchase
 * that removes ads and unlocks solutions. onCreate first reads the stored entitlement into
 * adsRemoved. It then adds the AdView and connects the BillingClient. Only when ads are not
 * removed does it request consent, handing the result to ReaderFourTwoConsentListener. Purchases
 * start in startPurchase, from the remove-ads dialog or the consent form's ad-free choice, and
 * results come back through onPurchasesUpdated, which records the entitlement, hides the ad and
 * acknowledges the purchase. The options menu is rebuilt from the same stored entitlement each
 * time it is prepared.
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.billing2.AboutDialogFragment;
import app.billing2.DialogDismissListenerD;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.ReaderFourTwoBillingListener;
import app.billing2.ReaderFourTwoConsentListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own PurchasesUpdatedListener, registered on the BillingClient in onCreate,
 * and the AcknowledgePurchaseResponseListener passed to each acknowledgePurchase call.
 */
@SuppressLint("NewApi")
public class ReaderFour_two extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	/**
	 * Built and connected once in onCreate; startPurchase and onPurchasesUpdated rely on it
	 * afterwards.
	 */
	public BillingClient billingManager;
	/**
	 * Set from the stored entitlement in onCreate; while it is true, configureAds loads nothing
	 * and onCreate makes no consent request.
	 */
	public boolean adsRemoved = false;
	public AdView adView;
	/**
	 * Uptime in milliseconds of the last accepted purchase attempt. It starts at zero, so the
	 * first attempt passes the three-second check once the device has been up that long.
	 */
	public long lastPurchaseClickTime = 0;
	/**
	 * Must be assigned before load is called, because onConsentFormLoaded shows the form through
	 * this field.
	 */
	public ConsentForm consentForm;

	public ArrayList skus = new ArrayList();
	/**
	 * startPurchase searches only this list, so a product ID that is absent from it starts no
	 * billing flow.
	 */
	public List<ProductDetails> products = new ArrayList<ProductDetails>();

	/**
	 * Matched against the products of each purchase in onPurchasesUpdated and passed to
	 * startPurchase by the dialog and the consent form.
	 */
	public String removeAdsProductId = "mysticmindreaderremoveadsandshowsolutions";

	/**
	 * Key under which LicenseDatabase stores the remove-ads entitlement; isEntitled callers and
	 * setEntitled both use it.
	 */
	public int entitlementKey = 8;

	/**
	 * This is a helper function to start the process of configuring ads. If the user has decided to remove ads, nothing happens.
	 * @param context Context: The Activity context.
	 * @param personalizedAds Boolean: Whether we received consent for personalized ads.
	 */
	public static void configureAds (ReaderFour_two context, Boolean personalizedAds) {
		// Helper method to call the activity and configure ads.
		if (!context.adsRemoved) {
			// Personalized requests use a plain builder. Otherwise the AdMob adapter extras carry
			// npa set to "1", which AdMob reads as a request for non-personalized ads.
			// personalizedAds is unboxed here, so it must not be null.
			AdRequest adRequest;
			if (personalizedAds) {
				AdRequest.Builder builder = new AdRequest.Builder();
				adRequest = builder.build();
			} else {
				// Request non-personalized ads
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				adRequest = builder.build();
			}

			// Devices with these IDs are registered to receive test ads.
			List<String> testDevices = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794","8A1644F6BABC8FED8C8963EB384B9F11");

			ArrayList<String> testDeviceIds = new ArrayList<String>();

			if (testDevices != null) {
				testDeviceIds.addAll(testDevices);
			}

			// Register the test devices
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

			// The request configuration set just above applies to later requests, so it has to
			// come before loadAd. adView must be non-null; onCreate creates it before it requests
			// consent.
			context.adView.loadAd(adRequest);

		}
	}

	/**
	 * Shared preferences helper
	 * @param c Context
	 * @param key Persistent storage key
	 * @param value Value to store
	 */
	public static void saveConsentChoice (Context c, String key, boolean value) {
		// Uses the same private preferences file that onPrepareOptionsMenu reads. apply updates
		// the in-memory copy at once and writes to disk in the background.
		c.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
	
	/**
	 * ConsentForm Helper. Creates the consent form and shows it once it is loaded.
	 */
	public final void showConsentForm() {
		URL privacyUrl = null;
		try {
			// If the URL cannot be parsed, the error is logged and privacyUrl is still passed to
			// the builder as null.
			privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		
		ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(this, privacyUrl);
		
		ConsentFormListener consentFormListener = new ConsentFormListener() {
		    @Override
		    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
		    	// Personalized consent stores true under the userEUShowOptionsValue key. Choosing
		    	// ad-free stores nothing and starts the remove-ads purchase instead. Any other
		    	// result, including non-personalized, stores false.
		    	String userEUShowValueString;
		    	Context appContext = ReaderFour_two.this.getApplicationContext();

		       // Consent form was closed.
		       if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
		    	   userEUShowValueString = appContext.getResources().getString(R.string.userEUShowOptionsValue);
		    	   saveConsentChoice(appContext, userEUShowValueString, true);
		       } else if (userPrefersAdFree) {
		    	   startPurchase(removeAdsProductId);
		       } else {
		    	   userEUShowValueString = appContext.getResources().getString(R.string.userEUShowOptionsValue);
		    	   saveConsentChoice(appContext, userEUShowValueString, false);
		       }
		    }

		    // Errors are only logged, so no form appears and no choice is saved.
		    @Override
		    public final void onConsentFormError(String errorDescription) {
		        // Consent form error.
		    	Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
		    }

		    // Called once load finishes; it reads the consentForm field, which was set before load
		    // was called.
		    @Override
		    public final void onConsentFormLoaded() {
		        // Consent form loaded successfully.
		    	consentForm.show();
		    	
		    }
		    
		    @Override
		    public final void onConsentFormOpened() {
		    }

		};
		consentFormBuilder.withListener(consentFormListener);
		
		// All three choices are offered, and only the ad-free one leads to startPurchase in
		// onConsentFormClosed.
		consentFormBuilder.withPersonalizedAdsOption();
		consentFormBuilder.withNonPersonalizedAdsOption();
		consentFormBuilder.withAdFreeOption();
		
		ConsentForm form = consentFormBuilder.build();
		// The field is assigned before load so the loaded callback can show it; calling
		// showConsentForm again replaces the previous form.
		this.consentForm = form;
		this.consentForm.load();
	}

	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Title, message and button labels are wrapped in black font tags and rendered through
		// Html.fromHtml, and the title is the app name followed by "3.13". setCancelable(false)
		// stops back presses and outside taps from closing the dialog, so the user must press one
		// of the two buttons.
		builder.setTitle(Html.fromHtml(
				new StringBuilder("<font color=\"#000000\">")
				.append(getResources().getString(R.string.app_name))
				.append(" ")
				.append("3.13").append("</font>").toString())).setCancelable(false)

				.setMessage
				(Html.fromHtml(
						new StringBuilder("<font color=\"#000000\">")
						.append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement))
						.append("</font>")
						.toString()))

						.setPositiveButton
						(Html.fromHtml(
								new StringBuilder("<font color=\"#000000\">")
								.append(getResources().getString(R.string.Upgrade_alert_positive_button))
								.append("</font>")
								.toString()), new DialogInterface.OnClickListener() {

									// Accepting goes straight to startPurchase, which still
									// applies its three-second guard and needs the product details
									// to be loaded.
									@Override
									public void onClick(DialogInterface dialog, int id) {
										startPurchase(removeAdsProductId);
									}
								})

										.setNegativeButton
										(Html.fromHtml(
												new StringBuilder("<font color=\"#000000\">")
												.append(getResources().getString(R.string.Upgrade_alert_negative_button))
												.append("</font>")
												.toString()), new NoOpDialogClickListener());

		AlertDialog alertDialog = builder.create();

		alertDialog.show();

	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are only passed on; billing results arrive through onPurchasesUpdated instead.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_four_two);

		// Read before the ad and consent setup below, which both depend on adsRemoved. If
		// LicenseDatabase throws, isEntitled shows a crash report dialog and yields false, so ads
		// are shown.
		adsRemoved = isEntitled(this.entitlementKey);
		Log.d(getString(R.string.app_name),new StringBuilder("Loaded data: tank = ").append(adsRemoved).toString()); //$NON-NLS-1$
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Hide the status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getSupportActionBar().setTitle(Html.fromHtml(
				new StringBuilder("<font color=\"yellow\"><b><i>")
						.append(getString(R.string.app_name))
						.append("</i></b></font>")
						.toString()));

		getSupportActionBar().setBackgroundDrawable(getResources().
				getDrawable(R.drawable.background_header_reader_four));

		final ImageView imgBtnCheckOut =(ImageView)findViewById(R.id.imgCheckout_Submit);
		
		final TextView txtDcrsd=(TextView)findViewById(R.id.Dcrsd_path);
		txtDcrsd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.appmaker.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				
			}
		});
		
		imgBtnCheckOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Starts ReaderFour_three without finishing this activity, so back returns here.
				Intent next=new Intent(ReaderFour_two.this,ReaderFour_three.class);
				startActivity(next);
			}
		});
		
		TextView txtReaderOneTextContent = (TextView) findViewById(R.id.txtReaderOneTextContent);
		// Gives the content text a listener that ignores clicks.
		txtReaderOneTextContent.setOnClickListener(new NoOpViewClickListener());
		
		// Create an ad.
		adView = new AdView(this);
		// The AdView is created and added to the layout even when ads are removed; configureAds
		// just does not load into it in that case.
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Add the AdView to the view hierarchy.
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adView);
		
		// Results of every billing flow launched from startPurchase come back to
		// onPurchasesUpdated on this activity.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		
		// The connection completes asynchronously; until products holds the product details,
		// startPurchase finds nothing to buy.
		billingManager.startConnection(new ReaderFourTwoBillingListener(this));

		if (!adsRemoved) {
			// Determine user consent and configure ads
            final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
            // Consent is requested only while ads are still shown, and
            // ReaderFourTwoConsentListener receives this activity to act on the outcome.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderFourTwoConsentListener(this));
        }

	}

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult result) {

		final int responseCode = result.getResponseCode();

		// Only success is reported to the user; any other response code is dropped silently.
		if (responseCode == BillingClient.BillingResponseCode.OK) {

			showMessage(R.string.inapp_purchase_success);

		}		

	}

	@Override
	public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {

		final int responseCode = result.getResponseCode();

		// Codes follow BillingClient.BillingResponseCode: 0 is OK, 1 is USER_CANCELED and 7 is
		// ITEM_ALREADY_OWNED, and any other code shows nothing. Purchase state 1 is PURCHASED, so
		// pending purchases are skipped until a later update reports them as purchased.
		if (responseCode == 0 && purchases != null) {

			for (Purchase purchase : purchases) {

				// Purchase was successful
				if (purchase.getPurchaseState() == 1) {

					// Only the remove-ads product grants the entitlement, but every purchased item
					// is acknowledged below.
					if (purchase.getProducts().contains(removeAdsProductId)) {
						// SetUp Entitlement
						setEntitled(Boolean.TRUE);
						// Hide the ad
						hideAdView();
					}
					
					// Acknowledge the purchase if it hasn't already been acknowledged
					if (!purchase.isAcknowledged()) {
						// Google Play refunds purchases that are not acknowledged in time, so each
						// newly purchased item is acknowledged here; the result arrives in
						// onAcknowledgePurchaseResponse.
						AcknowledgePurchaseParams.Builder acknowledgeParamsBuilder = AcknowledgePurchaseParams.newBuilder();
						acknowledgeParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgeParamsBuilder.build();
						billingManager.acknowledgePurchase(acknowledgePurchaseParams, this);
					}
					
				}

			}

		// User cancelled the dialog
		} else if (responseCode == 1){
            
			showMessage(R.string.inapp_purchase_cancel);

         // The item is already owned by the user
		} else if (responseCode == 7){
            
			// For an item already owned, the entitlement is written again and the ad hidden,
			// without acknowledging anything.
			showMessage(R.string.inapp_purchase_restore);
			setEntitled(Boolean.TRUE);
			hideAdView();
			
		}

	}
	
	/**
	 * GONE takes the banner out of the layout, but the AdView itself is kept until onDestroy
	 * destroys it.
	 */
	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		// The item is hidden first and shown again only while the stored entitlement is missing,
		// so it disappears the next time the menu is prepared after a purchase is recorded.
		menu.findItem(R.id.removeads).setVisible(false);

		if (!isEntitled(entitlementKey)) {
			menu.findItem(R.id.removeads).setVisible(true);
		}

		// get pointer to the menu item
		MenuItem item =  menu.findItem(R.id.ic_show_consent);

		// The consent item is made visible when the flag stored under userEUShowOptions is true. A
		// missing flag reads as false, and this method never hides the item.
		String User_EU_Show_options = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		SharedPreferences sharedPrefs  = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
		Boolean currentUserOption = sharedPrefs.getBoolean(User_EU_Show_options, false);

		// update menu based on consent
		if (currentUserOption)
		{	
			item.setVisible(true);
		}

		return true;
	}

	public final void startPurchase(final String productID) {

		// Prevent user from spamming the purchase button to open lots of dialogs
		long elapsedRealtime = SystemClock.elapsedRealtime();
		// Debounces using uptime, which wall-clock changes do not affect. With a last attempt at
		// 10,000 ms, a call at 12,500 ms (difference 2,500) is dropped and one at 13,200 ms goes
		// ahead. The timestamp is updated even when no product matches.
		if (elapsedRealtime - lastPurchaseClickTime < 3000) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		// Iterate through all In-App Products, and start purchase process
		for (ProductDetails product : products) {
			// Only the first product whose ID matches is launched; with no match the method
			// returns without any message.
			if (productID.equals(product.getProductId())) {
				BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build())).build();
				billingManager.launchBillingFlow(this, purchaseParams);
				break;
			}
		}
	}

	public final void showMessage(int message) {

		// The resource ID becomes the dialog title, and the dialog has no body text.
		AlertDialog.Builder builder = new AlertDialog.Builder(ReaderFour_two.this);

		// Setting Dialog Title
		builder.setTitle(message);

		builder.setPositiveButton(

				"OK!",

				new DialogDismissListenerD());

		// Showing Alert Message
		builder.show();

	}

	public final Boolean isEntitled(int licenseKey) {
		try {

			// A new LicenseDatabase is created on every call, so each check reads the currently
			// stored value.
			LicenseDatabase licenseDatabase = new LicenseDatabase(this);
			return  licenseDatabase.isLessonUnlocked(licenseKey);

		} catch (Exception e) {

			// Any failure shows a crash report dialog and falls through to false, so callers treat
			// errors as not entitled.
			new CrashReportDialog(this, e).showDialog();
			if(SplashScreen.debugMode) e.printStackTrace();

		}

		return false;
	}

	public final void setEntitled(Boolean value) {
		try 
		{
			LicenseDatabase licenseDatabase = new LicenseDatabase(this);
			// Writes under entitlementKey; a failure shows the crash report dialog instead of
			// propagating.
			licenseDatabase.setLesson(entitlementKey, value);
		} catch (Exception e) {

			new CrashReportDialog(this, e).showDialog();
			if(SplashScreen.debugMode) e.printStackTrace();

		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the reader_one menu, and onPrepareOptionsMenu then adjusts which items are
		// visible.
		getMenuInflater().inflate(R.menu.reader_one, menu);
		return true;
	}

	@Override
	public final void onDestroy() {

		super.onDestroy();

		// Destroy the AdView.
		if (adView != null) {
			// Destroyed after the activity's own teardown; System.gc below is only a request to
			// the runtime.
			adView.destroy();
		}

		// Recollect the garbage if possible...
		System.gc();

	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		if (menuItem.getItemId() == R.id.ic_about) 
		{
			// A new dialog fragment is shown on each selection, and invalidateOptionsMenu makes
			// onPrepareOptionsMenu run again.
			final AboutDialogFragment dialog = AboutDialogFragment.newInstance(0);
			
			dialog.show(getSupportFragmentManager(),"changelog");
			this.invalidateOptionsMenu();

			return true;
		} 
		else if (menuItem.getItemId() == R.id.ic_solution) 
		{
						
			// The entitlement is read separately for each check. Without it, the upgrade dialog is
			// shown; with it, AboutDialogFragment is created with 4 rather than the 0 used for
			// ic_about.
			if(isEntitled(entitlementKey)== false)
			{
				// Remove ads and show solutions
				showRemoveAdsDialog();
			}
			if(isEntitled(entitlementKey)== true)
			{
				// Show only solutions
				final AboutDialogFragment dialog = AboutDialogFragment.newInstance(4);
				dialog.show(getSupportFragmentManager(),"changelog");
			}
			
			this.invalidateOptionsMenu();
			
			return true; 
			
		}		
		
		else if (menuItem.getItemId() == R.id.ic_home)
		{
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and finishes the
			// activities above it. This branch and the consent branch fall through to the final
			// return true.
			Intent intent = new Intent(ReaderFour_two.this,
				MainActivity.class);

			// Clears History of Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
		else if (menuItem.getItemId() == R.id.ic_show_consent)
		{
			showConsentForm();			
		}
		else if (menuItem.getItemId() == R.id.removeads) 
		{

			// Remove ads and show solutions
			showRemoveAdsDialog();
			
			return true; 
			
		}

		// Every item, including unknown IDs, is reported as handled.
		return true;
	}

	@Override
	public final void onPause() {
		// Ad refresh is paused before the activity pauses; onResume resumes it after the activity
		// resumes, mirroring this order.
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Console output here and in onStart appears only when SplashScreen.debugMode is set.
		if(SplashScreen.debugMode) System.out.println("Inside OnResume");

		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public final void onStart() {

		if(SplashScreen.debugMode) System.out.println("Inside OnStart");

		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

}
