/*
 * Runs a single question page: its two buttons open ReaderOne_Page_II and pass the answer as the
 * boolean extra "Card1". It also shows a banner ad and sells one in-app product through Play
 * Billing. The purchase flag is kept in LicenseDatabase under purchaseKey and read by onCreate,
 * the options menu and the solution item. onCreate loads the flag, adds the banner and starts the
 * billing connection. It requests EU consent status only when the flag is false. Purchase results
 * arrive in onPurchasesUpdated, which saves the flag, hides the banner and acknowledges new
 * purchases, whose result then reaches onAcknowledgePurchaseResponse.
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

import androidx.appcompat.app.AppCompatActivity;

import app.billing2.AboutDialogFragment;
import app.billing2.ConsentUpdateListener;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.NoOpClickListenerFirst;
import app.billing2.OnePageBillingSetupListener;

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
public class ReaderOne_Page_I extends AppCompatActivity  implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener  {
	
	/**
	 * Built in onCreate and appended to main_layout; the lifecycle methods and hideAdView check it
	 * for null, but initAds does not, so initAds must run after onCreate.
	 */
	public AdView adView;
		public BillingClient billingManager;
		/**
		 * Set once in onCreate from the database; later purchases do not update it, so code that
		 * must see a fresh state calls loadPurchaseState instead.
		 */
		public boolean adsRemoved = false;
		public ConsentForm consentForm;
	      /**
	       * Time of the last accepted purchase click in elapsedRealtime milliseconds; starting at
	       * 0 lets the first click through unless the device booted less than the debounce delay
	       * ago.
	       */
	      public long lastPurchaseClickTime = 0L;
	     public  ArrayList purchaseSkus = new ArrayList<>();
		/**
		 * Searched by launchPurchaseFlow; if it holds no entry with the requested product id, no
		 * billing flow starts.
		 */
		public List<ProductDetails> skuDetailsList = new ArrayList<>();
		/**
		 * Key of the purchase flag in LicenseDatabase, shared by loadPurchaseState and
		 * savePurchaseState.
		 */
		public int purchaseKey = 8;
	/**
	 * Product id matched both when starting a purchase and when checking which products a
	 * completed purchase contains.
	 */
	public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";
	
	/**
	 * Loads the banner only when adsRemoved is false; personalizedAds is unboxed, so it must not
	 * be null.
	 */
	public static void initAds(ReaderOne_Page_I activity, Boolean personalizedAds) {
		 if (!activity.adsRemoved) {
	            	AdRequest adRequest;
	                    if (personalizedAds) {
	                        AdRequest.Builder builder = new AdRequest.Builder();
	                        adRequest = builder.build();
	                    } else {
	                        // The "npa" = "1" extra passed to the AdMob adapter asks for
	                        // non-personalized ads.
	                        Bundle extras = new Bundle();
	                        extras.putString("npa", "1");
	                        AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
	                        adRequest = builder.build();
	                    }
	                
	                List list = Arrays.asList("F20C2D08B09594667451A2B5A39C2D31", "8A1644F6BABC8FED8C8963EB384B9F11");
	          ArrayList testDevices = new ArrayList();
	                if (list != null)
	                    testDevices.addAll(list);
	                // The test device list is set globally through MobileAds before the request is
	                // loaded, so it applies to this load and to later ones.
	                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());
	                activity.adView.loadAd(adRequest);
	}
	}

	public static void saveConsentChoice(Context context, String userEuPreference,
			boolean consentStatus) {
			// Consent choices go into the private preferences file "mysticmindreader", the same
			// file onPrepareOptionsMenu reads.
			context.getSharedPreferences(
				      "mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(userEuPreference,
				      consentStatus).apply();
	}

	public final void showConsentForm() {
			// If the URL cannot be built, the error is logged and the form builder receives null.
			URL privacyUrl = null;
			try {
			privacyUrl = new URL("http://www.publisher.example/privacypolicy.htm");
			} catch (MalformedURLException e) {
			Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
			}
			
				    ConsentForm.Builder builder = new ConsentForm.Builder(this,
					      privacyUrl);
					    builder.withListener(new ConsentFormListener() {
					      @Override
					      public void onConsentFormClosed(
					          ConsentStatus consentStatus,
					          Boolean userPrefersAdFree) {
					    		    // A personalized choice saves true. Choosing the ad-free
					    		    // option starts the purchase instead and saves nothing. Any
					    		    // other choice saves false. userPrefersAdFree is unboxed, so
					    		    // it must not be null.
					    		    if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
					    		      saveConsentChoice(getApplicationContext(),getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
					    		          true);
					    		    } else if (userPrefersAdFree) {
					    		      launchPurchaseFlow(removeAdsSku);
					    		    } else {
					    		      saveConsentChoice(getApplicationContext(), getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue),
					    		          false);
					    		    }
						  	  }

					      @Override
					      public void onConsentFormError(String errorDescription) {
					        Log.d(getString(R.string.app_name),
					            "Error loading consent form: " + errorDescription);
					      }

					      @Override
					      public void onConsentFormLoaded() {
					    	  // The form loads asynchronously, so this callback relies on
					    	  // consentForm having been assigned by build() before load() is
					    	  // called below.
					    	  consentForm.show(); 
					      }

					      @Override
					      public void onConsentFormOpened() {
					      }
					    });
					    // All three options are offered, which is how the ad-free branch in
					    // onConsentFormClosed can be reached.
					    builder.withPersonalizedAdsOption();
					    builder.withNonPersonalizedAdsOption();
					    builder.withAdFreeOption();
					    consentForm = builder.build();
					    consentForm.load();
	}

	@SuppressLint("NewApi")
	public final void showRemoveAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the user must pick a button. Each text is wrapped in a
		// black font tag and rendered through Html.fromHtml.
		AlertDialog alert = builder.setTitle(Html.fromHtml(
						 new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.app_name)).append(" ")
								      .append("3.13").append("</font>").toString())).setCancelable(false).setMessage(Html.fromHtml(
								 new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)).append("</font>").toString()))
				.setPositiveButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.Upgrade_alert_positive_button))
						        .append("</font>").toString()), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {		

				   launchPurchaseFlow(removeAdsSku);

					}
				})
				.setNegativeButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.Upgrade_alert_negative_button))
				        .append("</font>").toString()), new NoOpClickListener() ).create();

		alert.show();
	}
	
	@Override
	public final void onPurchasesUpdated(BillingResult responseCode, List<Purchase> results) {
		// Only an OK result with a non-null list is processed. USER_CANCELED and
		// ITEM_ALREADY_OWNED get dialogs, and every other code is ignored without feedback.
		if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK
                && results != null) {
            for (Purchase purchase : results) {
         
			// 1 is the purchased state
			if (purchase.getPurchaseState() == 1) {
				if (purchase.getProducts().contains(removeAdsSku)) {
            savePurchaseState(true);
            hideAdView();
			        
			      }
              // Play Billing refunds purchases that stay unacknowledged, so each completed one is
              // acknowledged with its token and the result comes back to
              // onAcknowledgePurchaseResponse.
              if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
				params.setPurchaseToken(purchase.getPurchaseToken());
				AcknowledgePurchaseParams acknowledgeParams = params.build();
				billingManager.acknowledgePurchase(acknowledgeParams, this);
			}
         }
			}
        } else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        	this.showMessageDialog(R.string.inapp_purchase_cancel);
        }
		else if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			// An already-owned product is treated as a restore: the flag is saved and the banner
			// hidden without a new purchase.
			this.showMessageDialog(R.string.inapp_purchase_restore);
			savePurchaseState(true);
			hideAdView();
		}
	  }

	@Override
	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		// The success message appears only after a new acknowledgement succeeds, not for purchases
		// that were already acknowledged.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			this.showMessageDialog(R.string.inapp_purchase_success);
		}	
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_one__page__i);

		// The stored flag decides below whether consent information is requested.
		adsRemoved = loadPurchaseState(purchaseKey);
		Log.d(getString(R.string.app_name), new StringBuilder("Loaded data: tank = ").append(adsRemoved).toString());
			 
	this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	this.getSupportActionBar().setTitle(Html.fromHtml(new StringBuilder("<font color=\"yellow\"><b><i>").append(getString(R.string.app_name)).append("</i></b></font>").toString()));
	this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_one));
	
     TextView DcrsdPath = (TextView)findViewById(R.id.Dcrsd_path);
		DcrsdPath.setOnClickListener(new View.OnClickListener()
		  {
			
			@Override
			public void onClick(View v) {
		        Uri uri = Uri.parse("http://www.publisher.example"); 
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		        startActivity(intent); 
			}
		  });
		
		Button  YesCkbtn = (Button)findViewById(R.id.Checkout_Yes);
		YesCkbtn.setOnClickListener(
		new View.OnClickListener()
		{
         public void onClick(View v) 
         {
		
		// Both buttons open the same page and differ only in the "Card1" value.
		Intent nextPgYesIntent =new Intent(ReaderOne_Page_I.this,ReaderOne_Page_II.class);
		nextPgYesIntent.putExtra("Card1",true);			
		startActivity(nextPgYesIntent);	
			}
		});
	   
		Button  NoCkbtn = (Button)findViewById(R.id.Checkout_No);
		NoCkbtn.setOnClickListener(
				new View.OnClickListener()
				{
		         public void onClick(View v) 
		         {
				Intent nextPgNoIntent =new Intent(ReaderOne_Page_I.this,ReaderOne_Page_II.class);
				nextPgNoIntent.putExtra("Card1",false);
				startActivity(nextPgNoIntent);	
				}	                    
		         });

		 // Create an ad.
			    adView = new AdView(this);
			    // The banner is created here but not loaded; loading happens in initAds.
			    adView.setAdSize(AdSize.BANNER);
			    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			    
			    // Add the AdView to the view hierarchy.
			    LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
			    // Added in code, so the banner follows the children already declared in
			    // main_layout.
			    layout.addView(adView);
	
	            // The activity is the purchase listener, so purchase results arrive in
	            // onPurchasesUpdated. The connection starts asynchronously with a setup listener
	            // that holds this activity.
	            billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
	            billingManager.startConnection(new OnePageBillingSetupListener(this));
				
				// Request the consent status only if ads are not removed
				if(!adsRemoved)	
				{
					String[] publisherIds = {"pub-0000000000000000"};
			        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
					// The result is delivered asynchronously to ConsentUpdateListener, which
					// receives this activity.
					consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(this));
					}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_one__page__i, menu);
		return true;
	}

	
	/** Called before the menu is shown **/
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// The item is hidden first and shown again only while the stored flag is false, so it
		// follows the database each time the menu is prepared.
		menu.findItem(R.id.removeads).setVisible(false);

		 if (loadPurchaseState(purchaseKey) == false) {// Show the ads removal item if ads are not bought yet
		    	   menu.findItem(R.id.removeads).setVisible(true);
		      }
		 MenuItem show_consent = menu.findItem(R.id.ic_show_consent);
		 Context context = getApplicationContext();
		 String userLocation = context.getResources().getString(
				  R.string.userEUShowOptions);
	         // The consent item is only ever made visible here, never hidden.
	         if (context.getSharedPreferences("mysticmindreader",
					  Context.MODE_PRIVATE).getBoolean(userLocation, false)) {
	        	 show_consent.setVisible(true);
	        	 }
			return true;
	}
	
	public final void launchPurchaseFlow(String sku) {
		// elapsedRealtime is monotonic, so changing the wall clock cannot break the debounce. For
		// example, clicks at 10000 and 11500 ms differ by 1500, which is under 3000, so the second
		// is dropped.
		long now = SystemClock.elapsedRealtime();
		long DELAY = 3000;
		if (now - lastPurchaseClickTime < DELAY) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		} else {
			// The timestamp is updated before the product search, so a click with no matching
			// product still blocks clicks for the next three seconds.
			lastPurchaseClickTime = SystemClock.elapsedRealtime();

			for (ProductDetails skuDetail : skuDetailsList) {
				if (sku.equals(skuDetail.getProductId())) {
					// Only the first product whose id matches is bought, one product per flow.
					List skuDetailList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetail).build());
					BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(skuDetailList).build();
					billingManager.launchBillingFlow(this,billingFlowParams);
					break;
				}
			}
		}
	}
	public final void showMessageDialog(int messageResId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The message resource is used as the dialog title, and the OK button dismisses it.
		dialog.setTitle(messageResId);
		dialog.setPositiveButton("OK!", new NoOpClickListenerFirst());
		dialog.show();
	}

	public final Boolean loadPurchaseState(int key) {
		
			try{
          
           // A new database object is created on each call. Any exception is reported through
           // CrashReportDialog and read as not purchased.
           LicenseDatabase database = new LicenseDatabase(this);
       return database.isLessonUnlocked(key);

            }catch(Exception ex){
   			new CrashReportDialog(this,ex).showDialog();
   			if (SplashScreen.debugMode) ex.printStackTrace();
   			return false;
   			}
        
	}

	/**
	 * Failures are reported but not rethrown, so callers go on to hide the banner even when the
	 * write failed.
	 */
	public final void savePurchaseState(Boolean value) {
		int keyId = purchaseKey;
			try{ 
				LicenseDatabase database = new LicenseDatabase(this);
      			database.setLesson(keyId,value);
		}catch(Exception ex){
			new CrashReportDialog(this,ex).showDialog();
			if(SplashScreen.debugMode)ex.printStackTrace();
		}	
	}
	 
	@Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
           
    }

	    @Override
		public final boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
	    	 switch (item.getItemId())
		  	    {
		     case R.id.ic_about:

						AboutDialogFragment aboutFragment = AboutDialogFragment.newInstance(0);
						aboutFragment.show(getSupportFragmentManager(), "changelog");
	    	  invalidateOptionsMenu();
					return true;

	    	    case R.id.ic_solution:
	    	    	// The flag is read twice, once per branch. An unpurchased user gets the
	    	    	// purchase dialog, and a purchased one gets the fragment built with argument
	    	    	// 1.
	    	    	if (loadPurchaseState(purchaseKey) == false) {// if ads are not bought yet
			              showRemoveAdsDialog();
			      }
	    	        if(loadPurchaseState(purchaseKey) == true){	
	    	         AboutDialogFragment solutionFragment = AboutDialogFragment.newInstance(1);
	    			 solutionFragment.show(getSupportFragmentManager(), "changelog");
	    	             }
	    	        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the
	    	        // remove-ads item follows the current flag.
	    	        invalidateOptionsMenu();
	    			return true;

	    	    case R.id.ic_home:
	    	  	          Intent intnt = new Intent(this, MainActivity.class);
	    	  	          // CLEAR_TOP finishes the activities above an existing MainActivity
	    	  	          // instead of stacking a new one on top.
	    	  	          intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	  	          startActivity(intnt);
	    	  		     return true;
	    			case R.id.ic_replay:
	    				intnt = new Intent(this, ReaderOne.class);
	    	  	          intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	  	          startActivity(intnt);
	    	  	    
	    		    	return true;
	    		    	
	    			case R.id.ic_show_consent:
	    				showConsentForm();
	    			    return true;
	    			    
	    			case R.id.removeads:
		            	  showRemoveAdsDialog();
	    				return true;         
	    
	    		// Unlisted items are also reported as handled.
	    		default:
	    			return true;
	    	    }
	    }
	    
	    /** Called when leaving the activity */
		@Override
		public final void onPause() {
		    // The ad is paused before the activity itself pauses.
		    if (adView != null) {
		      adView.pause();
		    }
		    super.onPause();
		  }

		/** Called when returning to the activity */
		@Override
		public final void onResume() {
		    super.onResume();
		    if(SplashScreen.debugMode) System.out.println("Inside OnResume");

		    // The ad resumes only after the activity has resumed.
		    if (adView != null) {
		      adView.resume();
		    }
		}

		/** Called when the activity is destroyed */
		@Override
		public final void onDestroy() {
		    super.onDestroy();
		    if (adView != null) {
		      adView.destroy();
		    }
		    // System.gc only requests a collection; it does not force one.
		    System.gc();
		}
		@Override
		public final void onStart()
		{ if(SplashScreen.debugMode) System.out.println("Inside OnStart");
		        super.onStart();
		   
		}

		@Override
		public final void onStop()
		{
		        super.onStop();
		   
		}
	    	   	    	
	/**
	 * GONE also removes the banner's space from the layout. The null check covers calls that
	 * arrive before onCreate has created the view.
	 */
	public final void hideAdView() {
		Log.d(getString(R.string.app_name), "InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
}
