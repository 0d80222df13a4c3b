/*
 * Runs the second card page of the reading flow as one activity that carries the first card's
 * answer forward, shows a banner ad, sells a single remove-ads product and manages ad consent.
 * onCreate reads the saved purchase flag, wires the Yes/No buttons to open the next page with both
 * card answers, adds the banner and starts the billing connection and consent lookup. Purchase
 * results come back through onPurchasesUpdated, which stores the unlock in LicenseDatabase under
 * purchaseKey, hides the banner and acknowledges new purchases. The options menu reads that same
 * stored flag on each preparation to decide what to offer.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpClickListenerEighth;
import app.billing2.OnePageIIBillingListener;
import app.billing2.OnePageIIConsentListener;

import androidx.appcompat.app.AppCompatActivity;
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
public class ReaderOne_Page_II extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

	/** The view to show the ad. */
	public AdView adView;

	/**
	 * Built in onCreate with this activity as its purchase listener; launchPurchase and the
	 * acknowledge step both go through it.
	 */
	public BillingClient billingManager;
	/**
	 * Read once in onCreate; later checks in the menu code query LicenseDatabase again instead of
	 * this cached value.
	 */
	public boolean removeAdsPurchased = false;
	public ConsentForm consentForm;
	/**
	 * Holds SystemClock.elapsedRealtime milliseconds of the last accepted purchase click, so the
	 * first click passes the three-second guard.
	 */
	public long lastPurchaseClickTime = 0;
	public ArrayList purchaseIds = new ArrayList();
	public List<ProductDetails> productDetailsList = new ArrayList<>();
	/**
	 * Compared against each purchase's product list and against ProductDetails ids when starting a
	 * purchase.
	 */
	public String removeAdsProductId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Row key in LicenseDatabase under which the remove-ads unlock is read and written.
	 */
	public int purchaseKey = 8;
	/**
	 * Answer from the previous page, passed on unchanged as the "Card1" extra to the next page.
	 */
	public Boolean card1Flag = false;

	/**
	 * Does nothing once remove-ads is bought; otherwise builds a personalized or non-personalized
	 * request and loads it into the activity's banner, which must already exist.
	 */
	public static void loadAds(ReaderOne_Page_II activity, Boolean canLoadPersonalizedAd) {
		// Initiate a generic request to load it with an ad
		if(!activity.removeAdsPurchased){
			AdRequest request = null;
			if(canLoadPersonalizedAd) {
				AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
				request = adRequestBuilder.build();
			} else {
				// The "npa" extra set to "1" asks the ad network for non-personalized ads only.
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				request = builder.build();
			}
			List<String> testIds = Arrays
					.asList("F20C2D08B09594667451A2B5A39C2D31", "8A1644F6BABC8FED8C8963EB384B9F11");
			ArrayList<String> testDeviceIds = new ArrayList<>();
			if(testIds != null) {
				testDeviceIds.addAll(testIds);
			}
			// Registers the listed test devices globally before the load, so those devices get
			// test ads.
			MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
			activity.adView.loadAd(request);
		}
	}

	/**
	 * Stores the flag with apply(), which writes asynchronously; the key is supplied by the
	 * caller.
	 */
	public static void saveConsentStatus(Context context, String userEuValuePrefKey,
										  boolean canShowPersonalizedAdsValue) {
		context.getSharedPreferences("mysticmindreader",Context.MODE_PRIVATE).edit().putBoolean(userEuValuePrefKey, canShowPersonalizedAdsValue).apply();
	}

   /**
    * Builds a consent form with personalized, non-personalized and ad-free choices, then loads it;
    * showing happens only in the loaded callback.
    */
   public final void showConsentForm(){
		 URL privacyUrl = null;
		 try {
			 privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
		 } catch (MalformedURLException e) {
			 Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		 }

		 ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(this, privacyUrl);
		 consentFormBuilder.withListener(new ConsentFormListener() {
			 @Override
			 public void onConsentFormLoaded() {
				 // Uses the field assigned just before load() is called, so the form exists by the
				 // time this callback runs.
				 consentForm.show();
			 }

			 @Override
			 public void onConsentFormOpened() {
			 }

			 // Both consent outcomes save under the same preference key, true for personalized and
			 // false otherwise; an ad-free choice starts the purchase and returns without saving
			 // anything.
			 @Override
			 public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				 String userEUShowOptionsValue;
				 boolean canLoadPersonalizedAd;
				 if(consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					 userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					 canLoadPersonalizedAd = true;
				 } else {
					 if(userPrefersAdFree) {
						 launchPurchase(removeAdsProductId);
						 return;
					 }
					 userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					 canLoadPersonalizedAd = false;
				 }
				 // Save the consent status in your preferences.
				 saveConsentStatus(getApplicationContext(), userEUShowOptionsValue,
						 canLoadPersonalizedAd);
			 }

			 @Override
			 public void onConsentFormError(String errorDescription) {
				 Log.d(getString(R.string.app_name),
						 "Error loading consent form: " + errorDescription);
			 }

		 });
		 // Configure the form's options.
		 consentFormBuilder.withPersonalizedAdsOption();
		 consentFormBuilder.withNonPersonalizedAdsOption();
		 consentFormBuilder.withAdFreeOption();
		 // Must be assigned before load() so onConsentFormLoaded can show it.
		 consentForm = consentFormBuilder.build();
		 // Load the form.
		 consentForm.load();
	 }

	/**
	 * Non-cancelable dialog, so the user must choose a button; only the positive button starts the
	 * remove-ads purchase.
	 */
	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog(){
		AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(ReaderOne_Page_II.this);
		alertdialogbuilder.setTitle(Html.fromHtml("<font color=\"#000000\">"
				+ getResources().getString(R.string.app_name)+" "+"3.13" + "</font>"))
				.setMessage(Html.fromHtml("<font color=\"#000000\">"
						+ getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>"))
				.setCancelable(false)
				.setPositiveButton(Html.fromHtml("<font color=\"#000000\">"+getResources()
						.getString(R.string.Upgrade_alert_positive_button)+"</font>"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								launchPurchase(removeAdsProductId);
							}
						})
				.setNegativeButton(Html.fromHtml("<font color=\"#000000\">"+getResources()
						.getString(R.string.Upgrade_alert_negative_button)+"</font>"),
						new NoOpClickListener());
		AlertDialog alertdialog = alertdialogbuilder.create();
		alertdialog.show();
	}

	/**
	 * Response code 0 with purchases processes each one; 1 only alerts; 7 treats the item as
	 * already owned and unlocks without any purchase list.
	 */
	@Override
	public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// 0: OK
		if (billingResult.getResponseCode() == 0 && purchases != null) {
			for (Purchase purchase: purchases) {
				// State 1 means purchased; pending purchases are skipped, so they neither unlock
				// nor get acknowledged here.
				if (purchase.getPurchaseState() == 1){
					// Only the remove-ads product unlocks; a purchase of any other product is
					// still acknowledged below.
					if(purchase.getProducts().contains(removeAdsProductId)) {
						setPurchaseStatus(true);
						hideAdView();
					}

					// Acknowledging is needed once per purchase; the success alert comes from
					// onAcknowledgePurchaseResponse, so an already acknowledged purchase unlocks
					// silently.
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder acknowledgeParamsBuilder =
								AcknowledgePurchaseParams.newBuilder();
						// purchase token
						acknowledgeParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
						AcknowledgePurchaseParams acknowledgeParams = acknowledgeParamsBuilder.build();

						billingManager.acknowledgePurchase(acknowledgeParams, this);
					}

				}
			}

		// 1: user canceled
		} else if (billingResult.getResponseCode() == 1) {
			showAlert(R.string.inapp_purchase_cancel);

		// 7: item already owned
		} else if (billingResult.getResponseCode() == 7) {

			// Unlock is stored and the banner hidden even though no purchase object is received
			// here.
			showAlert(R.string.inapp_purchase_restore);
			setPurchaseStatus(true);
			hideAdView();
		}
	}

	/**
	 * Shows the success alert only when acknowledgment returns OK; failures are ignored without a
	 * message.
	 */
	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

			showAlert(R.string.inapp_purchase_success);

		}
	}

	/**
	 * Fullscreen flags, a custom action bar and a banner added to main_layout are set up before
	 * billing starts and consent is requested.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_one__page__ii);

		// Read before any UI work so the consent request below can be skipped for buyers.
		removeAdsPurchased = getPurchaseStatus(purchaseKey);
		Log.d(getString(R.string.app_name), "Loaded data: tank = " + removeAdsPurchased);

		Intent Card1_Intent = getIntent();

		// Without the extra, card1Flag keeps its default of false.
		if (Card1_Intent.hasExtra("Card1")) {
			card1Flag = Card1_Intent.getBooleanExtra("Card1", false);
		}

		//Changing the Actionbar Background Color and Actionbar Title //

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>"+getString(R.string.app_name)+"</i></b></font>"));

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_one));

		TextView Dcrsd = (TextView)findViewById(R.id.Dcrsd_path);

		Dcrsd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri webpage = Uri.parse("http://www.appmaker.example");
				Intent urlIntent = new Intent(Intent.ACTION_VIEW, webpage);
				startActivity(urlIntent);
			}});

		Button Checkout_Yes = (Button)findViewById(R.id.Checkout_Yes);

		// Yes and No differ only in the "Card2" value; both pass card1Flag through to the next
		// page.
		Checkout_Yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent nextPgYesIntent = new Intent(ReaderOne_Page_II.this, ReaderOne_Page_III.class);
				nextPgYesIntent.putExtra("Card1", card1Flag);
				nextPgYesIntent.putExtra("Card2", true);
				startActivity(nextPgYesIntent);
			}
		});

		Button Checkout_No = (Button)findViewById(R.id.Checkout_No);

		Checkout_No.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent nextPgNoIntent = new Intent(ReaderOne_Page_II.this, ReaderOne_Page_III.class);
				nextPgNoIntent.putExtra("Card1", card1Flag);
				nextPgNoIntent.putExtra("Card2", false);
				startActivity(nextPgNoIntent);
			}
		});

		// The banner is created here and appended last to main_layout, but no ad is requested in
		// this method.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
		layout.addView(adView);

		// Pending purchases are enabled, so purchases may arrive in a pending state that
		// onPurchasesUpdated skips.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingManager.startConnection(new OnePageIIBillingListener(this));


		 // Consent is requested only for users without the remove-ads unlock.
		 if (!removeAdsPurchased) {
			 ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			  String[] publisherIds = {"pub-0000000000000000"};
			  consentInformation.requestConsentInfoUpdate(publisherIds, new OnePageIIConsentListener(this));
		 }

	}

	/**
	 * Runs on each menu preparation, so the remove-ads and consent items follow the stored state
	 * after invalidateOptionsMenu.
	 */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Hidden first and re-shown only when not unlocked, so a bought unlock hides it.
		menu.findItem(R.id.removeads).setVisible(false);

		if (!getPurchaseStatus(purchaseKey)) {

			menu.findItem(R.id.removeads).setVisible(true);

		}

		MenuItem item = menu.findItem(R.id.ic_show_consent);
		String userEUShowOptions = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		// Defaults to false when the key was never written; this method only turns the consent
		// item on, never off.
		Boolean showConsentOption = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).getBoolean(userEUShowOptions, false);
		if (showConsentOption) {
			item.setVisible(true);
		}

		return true;

	}

	/**
	 * Starts the billing flow for the first ProductDetails whose id matches; if the list holds no
	 * match, nothing launches, yet the click still counts for the three-second window.
	 */
	public final void launchPurchase(String productID){

		// Ignore clicks within 3 seconds of the last one.
		long timeNow = SystemClock.elapsedRealtime();
		// Example: a click at 10,000 ms after an accepted click at 7,500 ms gives 2,500 < 3,000
		// and is dropped; one at 10,600 ms passes.
		if((timeNow - lastPurchaseClickTime) < 3000L) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		lastPurchaseClickTime = SystemClock.elapsedRealtime();

		for(ProductDetails productDetails : productDetailsList)
		{
			if (productID.equals(productDetails.getProductId())) {
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();

				billingManager.launchBillingFlow(this, billingFlowParams);
				break;
			}

		}

	}

	/**
	 * Shows only a title with a single OK button; the listener is expected to just close the
	 * dialog.
	 */
	public final void showAlert(int msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		builder.setPositiveButton("OK!", new NoOpClickListenerEighth());
		builder.show();
	}

	/**
	 * Returns false when the database read throws, after showing a crash dialog, so an error looks
	 * like "not unlocked".
	 */
	public final Boolean getPurchaseStatus(int key){
					Boolean isUnlocked = false;
				    try
				    {

					    isUnlocked = new LicenseDatabase(this).isLessonUnlocked(key);

				    }

				    catch(Exception e)
				    {
			            new CrashReportDialog(this, e).showDialog();
				    	if(SplashScreen.debugMode == true){
				    		e.printStackTrace();
				    }
				    }

				    return isUnlocked;
	}

	/**
	 * Persists the unlock under purchaseKey; on failure it shows a crash dialog and the stored
	 * value stays as it was.
	 */
	public final void setPurchaseStatus(Boolean data){

		      int chpId = purchaseKey;
				    try
				    {
				    	new LicenseDatabase(this).setLesson(chpId, data);

				    }

				    catch(Exception e)
				    {
			            new CrashReportDialog(this, e).showDialog();
				    	if(SplashScreen.debugMode == true){
				    	  e.printStackTrace();
				    }
				    }

	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_one__page__ii, menu);
		return true;
	}

	/**
	 * Destroying the banner after super releases its resources; the null check covers an activity
	 * torn down before onCreate created it.
	 */
	@Override
    public final void onDestroy() {
	    super.onDestroy();
	    // Destroy the AdView.
	    if (adView != null) {
	       adView.destroy();
	    }

	   System.gc();

    }

	/**
	 * Every branch returns true, including the remove-ads item and unmatched ids.
	 */
	@Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.ic_about) {

	      	 AboutDialogFragment.newInstance(0).show(getSupportFragmentManager(), "changelog");

             invalidateOptionsMenu();

             return true;

        } else if (item.getItemId() == R.id.ic_solution) {

        	// The status is read twice; the dialog is asynchronous, so in one call at most one of
        	// the two branches runs.
        	if (!getPurchaseStatus(purchaseKey)) {

                showRemoveAdsDialog();

        	}

        	// Only an unlocked user gets the solution dialog; a purchase finished later needs
        	// another tap.
        	if (getPurchaseStatus(purchaseKey)) {

            	AboutDialogFragment.newInstance(1).show(getSupportFragmentManager(), "changelog");

        	}

            invalidateOptionsMenu();

            return true;

        }else if (item.getItemId() == R.id.ic_home){

        	Intent i = new Intent(this, MainActivity.class);

        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

   		 startActivity(i);

   		 return true;
        }else if (item.getItemId() == R.id.ic_replay){

        	Intent i = new Intent(this, ReaderOne.class);

        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

   		 startActivity(i);

   		 return true;
        }
        else if(item.getItemId() == R.id.ic_show_consent){
			showConsentForm();
			return true;
		}
		else if (item.getItemId() == R.id.removeads){
			showRemoveAdsDialog();
		}
        return true;
    }

		/**
		 * The banner is paused before super.onPause and resumed after super.onResume, keeping it
		 * active only while the activity is.
		 */
		@Override
	 public final void onPause() {
	      if (adView != null) {
	         adView.pause();
	      }
	      super.onPause();
	 }

		@Override
	    public final void onResume() {
	       super.onResume();

		   if(SplashScreen.debugMode == true){

	    	System.out.println("Inside OnResume");
	        }

	      if (adView != null) {
	         adView.resume();
	      }


	    }

		@Override
	    public final void onStart() {

		if(SplashScreen.debugMode == true){
		    	System.out.println("Inside OnStart");
		    }

	           super.onStart();

	    }

		@Override
	    public final void onStop() {
	          super.onStop(); // Always call the superclass method first

	    }


	/**
	 * GONE removes the banner from layout, so its space collapses; the ad itself is not destroyed
	 * until onDestroy.
	 */
	public final void hideAdView() {

		Log.d(getString(R.string.app_name), "InsideRemoveView");

		if (adView != null) {

			adView.setVisibility(View.GONE);

		}

	}

}
