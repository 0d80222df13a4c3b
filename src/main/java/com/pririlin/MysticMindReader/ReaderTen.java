/*
 * Runs a puzzle screen that shows a banner ad, a start button leading to ReaderTen_one, and an
 * in-app purchase that removes ads and unlocks a solution dialog. onCreate reads the stored
 * ad-free flag from LicenseDatabase under adFreeKey, adds the banner, starts the billing
 * connection and, if ads are still on, asks for EU consent status. A purchase starts from the
 * menu, the solution item or the consent form, and goes through showRemoveAdsDialog and
 * purchaseProduct to launchBillingFlow. The result comes back to onPurchasesUpdated, which stores
 * the flag, hides the banner and acknowledges the purchase. The success message is shown in
 * onAcknowledgePurchaseResponse. purchaseProduct only launches a flow for a product whose
 * ProductDetails are already in skuDetailsList.
 */
package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.billing2.AboutDialogFragment;
import app.billing2.DialogDismissListenerB;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.ReaderTenConsentListener;
import app.billing2.TenBillingListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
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
public class ReaderTen extends AppCompatActivity implements
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Banner created in onCreate; loadAd fills it, and the pause, resume, destroy and hide calls
     * act on it, each guarded against null.
     */
    public AdView adView;

    /**
     * Assigned in showConsentForm before load() is called, so the onConsentFormLoaded callback can
     * show it.
     */
    public ConsentForm consentForm;
    
	// Remove AD flag.
	public boolean adsRemoved = false;
	
	
	/**
	 * Elapsed-realtime milliseconds of the last accepted purchase attempt; starting at 0 lets the
	 * first click through, because time since boot is normally well past 3000 ms.
	 */
	public long lastPurchaseClickTime = 0;
    
    /**
     * Built in onCreate with this activity as the PurchasesUpdatedListener, so every billing flow
     * result arrives in onPurchasesUpdated.
     */
    public BillingClient billingManager;
    // Product SKUs.
    public ArrayList productIds = new ArrayList();
    /**
     * purchaseProduct searches this list by product id; while it is empty a purchase click only
     * records its time and does nothing else.
     */
    public List<ProductDetails> skuDetailsList = new ArrayList();
    
    // Remove Ad.
    public String removeAdsSku ="mysticmindreaderremoveadsandshowsolutions";
    
    
    /**
     * The LicenseDatabase key for the ad-free flag; getAdFreeState callers and setAdFreeState all
     * use it, so changing it loses flags already stored.
     */
    public int adFreeKey=8;

    /*
     * Loads the banner ad unless ads were removed; non-personalized ads get the "npa" extra.
     */
    public static void loadAd(ReaderTen activity, Boolean personalized) {
        // Once ads are removed, no request is made and the banner stays empty.
        if (!activity.adsRemoved) {
            AdRequest adRequest;
            if (personalized) {
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                adRequest = requestBuilder.build();
            } else {
                Bundle extras = new Bundle();
                // The "npa" extra set to "1" asks AdMob for non-personalized ads.
                extras.putString("npa", "1");
                AdRequest.Builder requestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
                adRequest = requestBuilder.build();
            }
            List testDeviceIds = Arrays.asList(new String[]{"F20CCC28CE2EE73CCA6D2F26E6D03794",
                    "8A0DBD0F604FCA5524CA715F60FEF6D9"});
            ArrayList<String> deviceIds = new ArrayList<String>();
            if (testDeviceIds != null) {
                deviceIds.addAll(testDeviceIds);
            }
            // The test-device list is set globally before each load, so the listed devices get
            // test ads instead of live ones.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build());
            activity.adView.loadAd(adRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_ten);

        // The flag is read before the ad and consent steps below, because both depend on
        // adsRemoved.
        adsRemoved=getAdFreeState(adFreeKey);
        Log.d(getString(R.string.app_name), "Loaded data: tank = "
                + adsRemoved);

        
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        
        
        // The fullscreen flag hides the status bar while this activity is shown.
        ReaderTen.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        getSupportActionBar().setTitle(Html.fromHtml( "<font color=\"yellow\"><b><i>"
				+ getString(R.string.app_name)+"</i></b></font>"));
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background_header_reader_ten));

		
	
        //****************************************************************************
		// On Click Ad
        //****************************************************************************
				TextView txtAd = (TextView) findViewById(R.id.Dcrsd_path);
				// Tapping this text opens the web page in whatever app handles ACTION_VIEW for
				// that URI.
				txtAd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Uri uri  = Uri.parse("http://www.readerapps.example");
								Intent adIntent = new Intent(Intent.ACTION_VIEW,uri);
								   startActivity(adIntent);
								
							}
				});
        
		// imgSubmitNEXT		
		ImageView imgStart;
		imgStart = (ImageView)findViewById(R.id.imgCheckout_Submit);
		 // Starts ReaderTen_one on top; this activity stays on the back stack.
		 imgStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						 Intent next=new Intent(ReaderTen.this, ReaderTen_one.class);
						 
				           startActivity(next);
				          
					}
		 });
	        
	        
	 // Create the adView.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The banner goes at the end of main_layout; no ad is requested here, since only loadAd
        // does that.
        LinearLayout ads_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Add the adView to it
		ads_layout.addView(adView);

		// With pending purchases enabled, a pending purchase reaches onPurchasesUpdated with a
		// state other than 1, and the loop there skips it.
		billingManager = BillingClient.newBuilder(this).setListener(this)
				.enablePendingPurchases().build();

		// Listener for billing lifecycle events
		billingManager.startConnection(new TenBillingListener(ReaderTen.this));

		// Ask for the user's ad consent status unless ads were removed
		if (!adsRemoved) {
			// Consent is looked up only when ads are on; ReaderTenConsentListener receives the
			// result for this activity.
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
			String[] publisherIds = { "pub-0000000000000000" };
			consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderTenConsentListener(this));
		}

    }
    

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Example: the user completes the ad-removal purchase, giving code 0 with one purchase in
        // state 1; the flag is stored, the banner is hidden, and the purchase is acknowledged if
        // it was not already.
        int responseCode = billingResult.getResponseCode();
        // 0: OK
        if( responseCode == 0 && purchases != null ){
            for( Purchase purchase: purchases ){
                // 1: purchased
                if( purchase.getPurchaseState() == 1 ){
                    if( purchase.getProducts().contains(removeAdsSku)) {
                        setAdFreeState(true);
                        hideAdView();
                    }
                    // Every purchased item that is not yet acknowledged is acknowledged here,
                    // whatever its product.
                    if( !purchase.isAcknowledged() ) {
                        AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                        paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams params = paramsBuilder.build();
                        // The result goes to onAcknowledgePurchaseResponse, so the success message
                        // appears only for newly acknowledged purchases.
                        billingManager.acknowledgePurchase(params,this);
                    }
                }
            }
        } else if( responseCode == 1 ){
            // 1: user canceled
            showMessageDialog(R.string.inapp_purchase_cancel);
        } else if( responseCode == 7 ){
            // 7: item already owned
            showMessageDialog(R.string.inapp_purchase_restore);
            // An already-owned answer stores the ad-free flag and hides the banner without
            // checking which product was owned.
            setAdFreeState(true);
            hideAdView();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Any failed acknowledgement passes with no message.
        if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            showMessageDialog(R.string.inapp_purchase_success);
        }
    }

    
    /**
     * Collapses the banner with GONE so it takes no layout space; the adsRemoved field is left as
     * it is, and the menu rereads the stored flag instead.
     */
    public void hideAdView() {

        Log.d(getString(R.string.app_name), "InsideRemoveView");
        if(adView != null){
            adView.setVisibility(View.GONE);
        }
    }
    
    
 /*
     * Shows an Add removal dialog and performs the purchase procedure if asked.
     */
    @SuppressLint("NewApi")
	public void showRemoveAdsDialog() {

        // The dialog cannot be cancelled, so the user must pick a button; only the positive one
        // starts purchaseProduct. Every text is wrapped in black font tags so it reads on the
        // dialog background.
        AlertDialog.Builder builder = new AlertDialog.Builder(ReaderTen.this);
        builder.setTitle(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
                .append(ReaderTen.this.getResources().getString(R.string.app_name)).append(" ")
                .append("3.13").append("</font>").toString())).setCancelable(false);
        builder.setMessage(Html.fromHtml(  new StringBuilder("<font color=\"#000000\">")
        .append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)).append("</font>").toString()));

        builder.setPositiveButton(
                Html.fromHtml( new StringBuilder("<font color=\"#000000\">")
                                .append(getResources().getString(R.string.Upgrade_alert_positive_button)).append("</font>").toString()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        purchaseProduct(removeAdsSku);
                    }
                });
        builder.setNegativeButton(
                Html.fromHtml( new StringBuilder("<font color=\"#000000\">")
                                .append(getResources().getString(R.string.Upgrade_alert_negative_button)).append("</font>").toString()),
                new NoOpDialogClickListener());

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }
    
   
    
    public void purchaseProduct(String sku) {
        // Debounce: with a last click at 10,000 ms, a click at 12,500 gives 2,500, which is under
        // 3000 and is dropped; a click at 13,000 passes.
        if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        }

        // The time is recorded before the lookup, so even a click with no matching product blocks
        // the next 3 seconds.
        lastPurchaseClickTime = SystemClock.elapsedRealtime();
        // The first ProductDetails whose id matches is used; break stops after launching a single
        // flow.
        for (ProductDetails details : skuDetailsList) {
            if (sku.equals(details.getProductId())) {

                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
                billingManager.launchBillingFlow(this, flowParams);
                break;
            }
        }
    }
    
    
    
    /**
     * The message string becomes the dialog title; the dialog has no body text.
     */
    public void showMessageDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setPositiveButton("OK!", new DialogDismissListenerB());
        builder.show();
    }

    
    /**
     * Any exception from LicenseDatabase shows the crash dialog and returns false, so a read
     * failure counts as not ad-free.
     */
    public Boolean getAdFreeState(int dbKey) {
        Boolean isState = false;
        try {
            LicenseDatabase lic_info = new LicenseDatabase(this);
            isState = lic_info.isLessonUnlocked(dbKey);
        } catch (Exception e) {

            CrashReportDialog Crash_obj = new CrashReportDialog(this, e);
            Crash_obj.showDialog();
            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }
        return isState;
    }
    
    
    /**
     * On failure the stored flag stays as it was and the crash dialog is shown; callers still hide
     * the banner.
     */
    public void setAdFreeState(Boolean isState) {
        int dbKey = adFreeKey;
        
        try {
        	
            LicenseDatabase licenses = new LicenseDatabase(this);
            licenses.setLesson(dbKey, isState);

        } catch (Exception e) {

            CrashReportDialog Crash_obj = new CrashReportDialog(this, e);
            Crash_obj.showDialog();
            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }

    }

    
    
    
/*
 * Stores the EU consent choice in the app preferences.
 */
    
public static void saveConsentPreference(Context context, String userEUConsentOption, boolean userEUTankPreference) {
    // apply() writes in the background; onPrepareOptionsMenu reads the same "mysticmindreader"
    // file.
    context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(userEUConsentOption, userEUTankPreference).apply();
}

/*
 * Show Consent dialog on EU user request
 */
    
	public void showConsentForm() {

		URL urlPrivacy = null;
		try {
			urlPrivacy = new URL("http://www.readerapps.example/privacypolicy.htm");
		} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
		}
		ConsentForm.Builder builder = new ConsentForm.Builder(this, urlPrivacy);
		builder.withListener(new ConsentFormListener() {

		    @Override
		    public void onConsentFormClosed(com.google.ads.consent.ConsentStatus status, Boolean userPrefersAdFree) {

		        // PERSONALIZED stores true. Any other status with the ad-free choice starts a
		        // purchase and stores nothing; otherwise false is stored.
		        if (status.equals(com.google.ads.consent.ConsentStatus.PERSONALIZED)) {

		        	saveConsentPreference(getApplicationContext(),getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue), true);
		            
		        }  else  {

		        	if(userPrefersAdFree){
		        		purchaseProduct(removeAdsSku);
					} else {		
			        	saveConsentPreference(getApplicationContext(),getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue), false);
		        	}
		        }
		    }

		    @Override
		    public void onConsentFormError(String errorDescription) {
		        // Consent form error
		    	Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
		    }
			@Override
			public void onConsentFormLoaded() {
				// Loading is asynchronous, so the form is shown only after this callback fires;
				// this relies on consentForm being assigned before load().
				consentForm.show();
			}
			
			@Override
			public void onConsentFormOpened() {
				
			}
		});
		// All three choices are offered, so onConsentFormClosed can receive the ad-free
		// preference.
		builder.withPersonalizedAdsOption();
		builder.withNonPersonalizedAdsOption();
		builder.withAdFreeOption();
		consentForm = builder.build();
		consentForm.load();
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    }


@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.reader_ten, menu);
    return true;
}

@Override
public void onDestroy() {
    super.onDestroy();
    // Destroy the AdView.
	if (adView != null) {
        adView.destroy();
    }
    System.gc();
}


@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	super.onPrepareOptionsMenu(menu);

	// The item is hidden first and shown again only while the stored flag is false, so each menu
	// preparation reflects the database.
	menu.findItem(R.id.removeads).setVisible(false);

	if (!getAdFreeState(adFreeKey)) {
		// if user didn't buy remove ad option, allow him removing the ad.
		menu.findItem(R.id.removeads).setVisible(true);
	}

	MenuItem consentOptionsMenuItem = menu.findItem(R.id.ic_show_consent);
	Context context = getApplicationContext();
	Resources resources = context.getResources();
	String userEUShowOptions = resources.getString(R.string.userEUShowOptions);
	SharedPreferences getPrefs = context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
	// Defaults to false when the key has never been written, leaving the consent item as the menu
	// resource declares it.
	Boolean lShowIt = getPrefs.getBoolean(userEUShowOptions, false);
	if (lShowIt)
		consentOptionsMenuItem.setVisible(true);

	return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();

	if (id == R.id.ic_about) {
		// Show about dialog.

		AboutDialogFragment changeLog = AboutDialogFragment.newInstance(0);
		changeLog.show(getSupportFragmentManager(), "changelog");
		// Forces onPrepareOptionsMenu to run again so the remove-ads item matches the stored flag.
		invalidateOptionsMenu();
		return true;
	} else if (id == R.id.ic_solution) {
		// Show about Solution dialog.

		// if user didn't buy remove ad option, allow him removing the ad.
		if (!getAdFreeState(adFreeKey))
			showRemoveAdsDialog();

		// if Remove ad purchase is successful open the solution
		if (getAdFreeState(adFreeKey)) {
			AboutDialogFragment changeLog = AboutDialogFragment.newInstance(10);
			changeLog.show(getSupportFragmentManager(), "changelog");
		}
		invalidateOptionsMenu();
		return true;

	}else if (id == R.id.ic_home) {
		Intent goHome=new Intent(ReaderTen.this, MainActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking a
		// new one on top.
		goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goHome);
	} else if (id == R.id.ic_show_consent) {
		showConsentForm();
	} else if (id == R.id.removeads) {
		showRemoveAdsDialog();
	}

	// Unmatched items, including home, consent and remove-ads, also return true, so the event is
	// consumed.
	return true;
}


public void onPause() {
    // The ad is paused before super.onPause and resumed after super.onResume, pairing with the
    // platform lifecycle order.
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }
  
  /** Called before the activity is resumed. */
  @Override
  public void onResume() {
    super.onResume();
    // Trace output is printed only when SplashScreen.debugMode is set.
    if (SplashScreen.debugMode) {
    	System.out.println("Inside OnResume");
    }
    if (adView != null) {
      adView.resume();
    }
  }
@Override
public void onStart(){
   if (SplashScreen.debugMode) {
  	 System.out.println("Inside OnStart");
   }
   super.onStart();
}
  @Override
  public void onStop(){
     super.onStop();
  }

}
