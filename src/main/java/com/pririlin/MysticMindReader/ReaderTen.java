package com.pririlin.MysticMindReader;

import a4.AdParamBuilder;
import a4.BillingConfig;
import a4.BillingUtils;
import a4.ListFactory;
import a4.RequestFactory;
import a4.TextBuilder;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.AcknowledgeParams;
import app.billing.BillingFlowParams;
import app.billing.BillingManager;
import app.billing.BillingSetupListener;
import app.billing.ProductDetails;
import app.billing.PurchaseListener;

import app.billing2.AboutDialogFragment;
import app.billing2.DialogDismissListenerB;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.TenBillingListener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;

import c5.TestDeviceConfig;
import f5.DialogTitleHelper;
import g.BaseActivity;
import t2.AdRequest;
import t2.AdSize;
import t2.AdView;
import x0.SharedPrefsWriter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ReaderTen extends BaseActivity implements
        PurchaseListener, BillingSetupListener {

    public static AdView adView;

    public ConsentForm consentForm;
    
	// Remove AD flag.
	public boolean adsRemoved = false;
	
	
	public long lastPurchaseClickTime = 0;
    
    public BillingManager billingManager;
    // Product SKUs.
    public ArrayList productIds = new ArrayList();
    public List<ProductDetails> skuDetailsList = new ArrayList();
    
    // Remove Ad.
    public String removeAdsSku ="mysticmindreaderremoveadsandshowsolutions";
    
    
    public int adFreeKey=8;

    /*
     * Loads the banner ad unless ads were removed; non-personalized ads get the "npa" extra.
     */
    public static void loadAd(ReaderTen activity, Boolean personalized) {
        if (!activity.adsRemoved) {
            AdRequest adRequest;
            if (personalized) {
                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                adRequest = new AdRequest(requestBuilder);
            } else {
                AdRequest.Builder requestBuilder = RequestFactory.builderWithExtras(AdParamBuilder.extras("npa", "1"));
                adRequest = new AdRequest(requestBuilder);
            }
            List testDeviceIds = Arrays.asList(new String[]{"F2CDA5AAB22F5BE484AC06CB725D32B7",
                    "8A0DBD0F604FCA5524CA715F60FEF6D9"});
            ArrayList deviceIds = ListFactory.newArrayList();
            if (testDeviceIds != null) {
                deviceIds.addAll(testDeviceIds);
            }
            TestDeviceConfig.setTestDeviceIds(deviceIds);
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_ten);

        adsRemoved=getAdFreeState(adFreeKey);
        Log.d(getString(R.string.app_name), "Loaded data: tank = "
                + adsRemoved);

        
        getSupportActionBar().getClass();
        getSupportActionBar().setHomeButtonShown(false);
        
        
        ReaderTen.this.getWindow().setFlags(1024, 1024);
        
        getSupportActionBar().setTitle(Html.fromHtml( "<font color=\"yellow\"><b><i>"
				+ getString(R.string.app_name)+"</i></b></font>"));
        getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background_header_reader_ten));

		
	
        //****************************************************************************
		// On Click Ad
        //****************************************************************************
				TextView txtAd = (TextView) findViewById(R.id.Dcrsd_path);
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
		 imgStart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						 Intent num_ten=new Intent(ReaderTen.this, ReaderTen_one.class);
						 
				           startActivity(num_ten);
				          
					}
		 });
	        
	        
	 // Create the adView.
        adView = new AdView(this);
        adView.setAdSize(AdSize.DEFAULT_SIZE);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        LinearLayout ads_layout = (LinearLayout) findViewById(R.id.main_layout);
        // Add the adView to it
		ads_layout.addView(adView);

		final BillingConfig billingConfig = TextBuilder.createBillingConfig(productIds, removeAdsSku);
		billingManager = new BillingManager(billingConfig, this, this);

		// Listener for billing lifecycle events
		billingManager.setBillingListener(new TenBillingListener(ReaderTen.this));

		// Ask for the user's ad consent status unless ads were removed
		if (!adsRemoved) {
			ConsentInformation consentInformation = ConsentInformation.d(this);
			String[] publisherIds = { "pub-0000000000000000" };
			consentInformation.i(publisherIds, new ReaderTenConsentListener(this));
		}

    }
    

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.a;
        // 0: OK
        if( responseCode == 0 && purchases != null ){
            for( Purchase purchase: purchases ){
                // 1: purchased
                if( purchase.b() == 1 ){
                    if( purchase.equals(removeAdsSku)) {
                        setAdFreeState(true);
                        hideAdView();
                    }
                    if( !purchase.d() ) {
                        AcknowledgeParams.AcknowledgeParamsBuilder paramsBuilder = new AcknowledgeParams.AcknowledgeParamsBuilder();
                        paramsBuilder.purchaseToken = purchase.c();
                        AcknowledgeParams params = paramsBuilder.build();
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
            setAdFreeState(true);
            hideAdView();
        }
    }

    @Override
    public void onPurchaseAcknowledged(BillingResult billingResult) {
        if( billingResult.a == 0) {
            showMessageDialog(R.string.inapp_purchase_success);
        }
    }

    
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

        AlertDialog.Builder builder = new AlertDialog.Builder(ReaderTen.this);
        DialogTitleHelper.setHtmlTitle(TextBuilder.create("<font color=\"#000000\">")
                .append(ReaderTen.this.getResources().getString(R.string.app_name)).append(" ")
                .append("3.13"), "</font>", builder, false);
        builder.setMessage(Html.fromHtml(  TextBuilder.create("<font color=\"#000000\">")
        .append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)).append("</font>").toString()));

        builder.setPositiveButton(
                Html.fromHtml( TextBuilder.create("<font color=\"#000000\">")
                                .append(getResources().getString(R.string.Upgrade_alert_positive_button)).append("</font>").toString()),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        purchaseProduct(removeAdsSku);
                    }
                });
        builder.setNegativeButton(
                Html.fromHtml( TextBuilder.create("<font color=\"#000000\">")
                                .append(getResources().getString(R.string.Upgrade_alert_negative_button)).append("</font>").toString()),
                new NoOpDialogClickListener());

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }
    
   
    
    public void purchaseProduct(String sku) {
        if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        }

        lastPurchaseClickTime = SystemClock.elapsedRealtime();
        for (ProductDetails details : skuDetailsList) {
            if (sku.equals(details.productId)) {

                BillingFlowParams flowParams = RequestFactory.createFlowParams(BillingUtils.toFlowProduct(details));
                billingManager.launchBillingFlow(this, flowParams);
                break;
            }
        }
    }
    
    
    
    public void showMessageDialog(int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setPositiveButton("OK!", new DialogDismissListenerB());
        builder.show();
    }

    
    public Boolean getAdFreeState(int dbKey) {
        Boolean isState = false;
        try {
            LicenseDatabase lic_info = new LicenseDatabase(this);
            isState = lic_info.getState(dbKey);
        } catch (Exception e) {

            CrashReportDialog Crash_obj = new CrashReportDialog(this, e);
            Crash_obj.show();
            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }
        return isState;
    }
    
    
    public void setAdFreeState(Boolean isState) {
        int dbKey = adFreeKey;
        
        try {
        	
            LicenseDatabase licenses = new LicenseDatabase(this);
            licenses.setState(dbKey, isState);

        } catch (Exception e) {

            CrashReportDialog Crash_obj = new CrashReportDialog(this, e);
            Crash_obj.show();
            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }

    }

    
    
    
/*
 * Stores the EU consent choice in the app preferences.
 */
    
public static void saveConsentPreference(Context context, String userEUConsentOption, boolean userEUTankPreference) {
    SharedPrefsWriter.savePreference(context, "mysticmindreader", 0, userEUConsentOption, userEUTankPreference);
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
		builder.h(new ConsentFormListener() {

		    @Override
		    public void a(com.google.ads.consent.ConsentStatus status, Boolean userPrefersAdFree) {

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
		    public void b(String errorDescription) {
		        // Consent form error
		    	BillingUtils.log("Error loading consent form: ", errorDescription, getString(R.string.app_name));
		    }
			@Override
			public void c() {
				consentForm.h();
			}
			
			@Override
			public void d() {
				
			}
		});
		builder.j();
		builder.i();
		builder.g();
		consentForm = new ConsentForm(builder);
		consentForm.g();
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

	menu.findItem(R.id.removeads).setVisible(false);

	if (!getAdFreeState(adFreeKey)) {
		// if user didn't buy remove ad option, allow him removing the ad.
		menu.findItem(R.id.removeads).setVisible(true);
	}

	MenuItem consentOptionsMenuItem = menu.findItem(R.id.ic_show_consent);
	Context context = getApplicationContext();
	Resources resources = context.getResources();
	String userEUShowOptions = resources.getString(R.string.userEUShowOptions);
	SharedPreferences getPrefs = context.getSharedPreferences("mysticmindreader", 0);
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
		Intent num_main=new Intent(ReaderTen.this, MainActivity.class);
		num_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(num_main);
	} else if (id == R.id.ic_show_consent) {
		showConsentForm();
	} else if (id == R.id.removeads) {
		showRemoveAdsDialog();
	}

	return true;
}


public void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }
  
  /** Called before the activity is resumed. */
  @Override
  public void onResume() {
    super.onResume();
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
