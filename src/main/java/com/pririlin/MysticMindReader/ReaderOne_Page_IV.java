/*
 * Shows the fourth step of a card-reading sequence. It receives the Card1 to Card3 flags from the
 * launching Intent and forwards them to ReaderOne_Page_V, adding a Card4 flag chosen by the Yes or
 * No button. Alongside, it shows a banner ad unless the unlock stored for lessonId in
 * LicenseDatabase says ads were removed, and it offers a one-time in-app purchase that sets that
 * unlock. onCreate reads the unlock, creates the AdView and BillingClient, and starts the billing
 * connection and (only while ads are shown) the consent request, handing this activity to both
 * helper listeners. Purchase results come back through onPurchasesUpdated, which stores the unlock
 * and hides the banner, and the options menu rereads the unlock each time it is prepared.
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
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.billing2.AboutDialogFragment;
import app.billing2.ConsentStatusListener;
import app.billing2.CrashReportDialog;
import app.billing2.DialogDismissListenerE;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderOnePageIVBillingListener;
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

/**
 * The activity is its own purchase-update listener and acknowledge listener, so every billing
 * callback for billingManager lands in onPurchasesUpdated and onAcknowledgePurchaseResponse below.
 */
@SuppressLint("NewApi")
public class ReaderOne_Page_IV extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
	
	public AdView adView;

	/**
	 * Boxed flags default to false; each is overwritten only when the incoming Intent carries the
	 * matching extra, and all three are passed on unchanged to the next page.
	 */
	public Boolean card1Flag = false;
	public Boolean card2Flag = false;
	public Boolean card3Flag = false;
	
	/* Billing stuff */
	public boolean adsRemoved = false;
	/**
	 * Elapsed-realtime millisecond stamp of the last accepted purchase launch; 0 means none yet,
	 * so the first click passes the 3-second check in launchPurchase.
	 */
	public long lastPurchaseClickTime = 0L;
	
	/**
	 * The only product sold here; launchPurchase matches it against ProductDetails ids and
	 * onPurchasesUpdated looks for it in each purchase's product list.
	 */
	public String productId = "mysticmindreaderremoveadsandshowsolutions";
	/**
	 * Key under which LicenseDatabase stores whether ads are removed for this page.
	 */
	public int lessonId = 8;
	public BillingClient billingManager;
	/**
	 * Starts empty, and launchPurchase finds nothing to launch until it holds details for
	 * productId.
	 */
	public List<ProductDetails> productDetailsList = new ArrayList<ProductDetails>();
	public ArrayList purchasedItems = new ArrayList();
	
	/**
	 * The following method is consent step
	 */
	public ConsentForm consentForm;
	/**
	 * The form loads asynchronously and is shown only from onConsentFormLoaded, which is why the
	 * built form is kept in a field. If the URL cannot be built, null is passed to the builder.
	 */
	public void showConsentForm() {
        URL privacyUrl = null;
        try {
        	privacyUrl = new URL("http://www.mindapps.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
        	Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        ConsentFormListener listener = new ConsentFormListener() {
        	@Override
        	public void onConsentFormLoaded() {
        		// Safe to reach because consentForm is assigned before load() is called at the end
        		// of showConsentForm.
        		consentForm.show();
        	}
        	
        	@Override
        	public void onConsentFormOpened() {
            	// Consent form was displayed.
        	}
        	
        	@Override
        	public void onConsentFormClosed(
        			ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        		String userEUShowOptionsValue = "";
        		boolean userEUShowOptionsValueContent = false;
        		// Three outcomes: PERSONALIZED stores true under the key, choosing ad-free starts
        		// the purchase and stores nothing, and any other status stores false.
        		if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {// Requests personalized ads.
        			userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
    				userEUShowOptionsValueContent = true;
        		} 
                else if (userPrefersAdFree) {
                	// Still subject to the 3-second click guard in launchPurchase.
                	launchPurchase(productId);
                	return;
        		} 
                else {
    	            userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
    				userEUShowOptionsValueContent = false;
                }

    			savePreference(getApplicationContext(), userEUShowOptionsValue, userEUShowOptionsValueContent);
        	}
        	
        	@Override
        	public void onConsentFormError(String errorDescription) {
                Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
    		}
        };
        builder.withListener(listener);
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();
        consentForm = builder.build();
        consentForm.load();
    }
	
	/**
	 * Writes one boolean to the private "mysticmindreader" preferences file, keyed by the given
	 * string; apply() returns before the write reaches disk.
	 */
	public static void savePreference(Context ctx, String userEUShowOptionsValue, boolean userEUShowOptionsValueContent) {
		ctx.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(userEUShowOptionsValue, userEUShowOptionsValueContent).apply();
	}
	
	/**
	 * Static and does nothing once the activity reports ads removed; otherwise it needs
	 * activity.adView, which onCreate creates and attaches before any ad can be loaded.
	 */
	public static void initAds(ReaderOne_Page_IV activity, Boolean isPersonalised) {
		if (activity.adsRemoved == false) {
			AdRequest request = null;
			
			//Personalized ad request
			if (isPersonalised) {
				AdRequest.Builder builder = new AdRequest.Builder();
				request = builder.build();
			}
			//non-Personalized ad request
			else {
				Bundle extras = new Bundle();
				// The "npa" = "1" extra marks the AdMob request as non-personalized.
				extras.putString("npa", "1");
				AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
				request = builder.build();
			}
			
			{
				// Register the test device ids
				List<String> testIds = Arrays.asList("F20C2D08B09594667451A2B5A39C2D31",
													 "8A1644F6BABC8FED8C8963EB384B9F11");
				
				ArrayList testDevices = new ArrayList();
				if (testIds != null) {
					testDevices.addAll(testIds);
				}
				// This configuration is process-wide and applies to every later ad request, not
				// only this banner.
				MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());
			}

			// Loads into the banner that onCreate added to main_layout.
			activity.adView.loadAd(request);
		}
	}
	
	/**
	 * This is the confirmation for The popup dialog
	 */
	public void showRemoveAdsDialog() {
		// Each text is wrapped in a black font tag and turned into a Spanned via Html.fromHtml.
		// The dialog cannot be cancelled, so the user must pick a button, and only the positive
		// button starts the purchase.
		AlertDialog.Builder adb = new AlertDialog.Builder(ReaderOne_Page_IV.this);
        String appName = getResources().getString(R.string.app_name);
        StringBuilder strBuild1 = new StringBuilder("<font color=\"#000000\">");
        strBuild1.append(appName).append(" ").append("3.13");
        adb.setTitle(Html.fromHtml(strBuild1.append("</font>").toString())).setCancelable(false);

		String message = getResources().getString(R.string.Upgrade_alert_message_remove_advertisement);
		StringBuilder strBuild2 = new StringBuilder("<font color=\"#000000\">");
		String builderString2 = strBuild2.append(message).append("</font>").toString();
		Spanned spannedString2 = Html.fromHtml(builderString2);
		adb.setMessage(spannedString2);

		String positiveText = getResources().getString(R.string.Upgrade_alert_positive_button);
		StringBuilder strBuild3 = new StringBuilder("<font color=\"#000000\">");
		strBuild3.append(positiveText).append("</font>");
		String builderString3 = strBuild3.toString();
		Spanned spannedString3 = Html.fromHtml(builderString3);
		adb.setPositiveButton(spannedString3, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				launchPurchase(productId);
			}
		});
		
		String negativeText = getResources().getString(R.string.Upgrade_alert_negative_button);
		StringBuilder strBuild4 = new StringBuilder("<font color=\"#000000\">");
		strBuild4.append(negativeText).append("</font>");
		String builderString4 = strBuild4.toString();
		Spanned spannedString4 = Html.fromHtml(builderString4);
		adb.setNegativeButton(spannedString4, new EmptyClickListener());
		
		adb.create().show();	
		
	}
	
	public void launchPurchase(String productId) {
		// Debounce on the monotonic clock: a click at 10000 ms is accepted and stored, one at
		// 12500 ms (2500 ms later) is ignored, and one at 13100 ms passes again. The stamp is
		// updated even when no matching product is found below.
		if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000L) {
			Log.d(getString(R.string.app_name), "Purchase click cancelled");
			return;
		}
		lastPurchaseClickTime = SystemClock.elapsedRealtime();
		// Only the first ProductDetails whose id equals productId launches the billing flow; no
		// match means no flow and no message.
		for (ProductDetails productDetails : productDetailsList) {
			if (productId.equals(productDetails.getProductId())) {
				BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
				billingManager.launchBillingFlow(ReaderOne_Page_IV.this, billingFlowParams);
				break;
			}
		}
	}
	
	/**
	 * Code 0 is OK, 1 user-cancelled and 7 item-already-owned in BillingResponseCode; any other
	 * code is ignored silently. Pending purchases are skipped, since only PURCHASED ones unlock or
	 * get acknowledged.
	 */
	@Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		int responseCode = billingResult.getResponseCode();
		
		if (responseCode == 0 && purchases != null) {
			for (Purchase purchase : purchases) {
				int purchaseState = purchase.getPurchaseState();
				if (purchaseState == Purchase.PurchaseState.PURCHASED) {
					// Only a purchase containing productId unlocks, while the acknowledge step
					// below applies to every purchased item in the list.
					if (purchase.getProducts().contains(productId)) {
						setAdsRemoved(true);
						hideAds();
					}
					
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams.Builder paramBuilder = AcknowledgePurchaseParams.newBuilder();
						String purchaseToken = purchase.getPurchaseToken();
						paramBuilder.setPurchaseToken(purchaseToken);
						AcknowledgePurchaseParams paramBuilderBuild = paramBuilder.build();
						// The outcome arrives in onAcknowledgePurchaseResponse, so the success
						// message appears only after acknowledgement, and a purchase that was
						// already acknowledged shows none.
						billingManager.acknowledgePurchase(paramBuilderBuild, ReaderOne_Page_IV.this);
					}
				}
			}
		}
		
		else if (responseCode == 1) {
			showMessage(R.string.inapp_purchase_cancel);
		}
		else if (responseCode == 7) {
			// An already-owned item is treated as a restore: the unlock is stored and the banner
			// hidden, just as after a new purchase.
			showMessage(R.string.inapp_purchase_restore);
			setAdsRemoved(true);
			hideAds();
		}
	}
	
	/**
	 * Takes a string resource id and uses it as the dialog title.
	 */
	public void showMessage(int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ReaderOne_Page_IV.this);
		builder.setTitle(message);
		builder.setPositiveButton("OK!", new DialogDismissListenerE());
		builder.show();
	}

	@Override
	public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK)
            showMessage(R.string.inapp_purchase_success);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_one__page__iv);
		// Read before any ad setup so that the consent request further down is skipped for
		// unlocked users.
		adsRemoved = isAdsRemoved(lessonId);
		Log.d(getString(R.string.app_name), new StringBuilder("Loaded data: tank = ").append(adsRemoved).toString());
		
		Intent intent = getIntent();
        // hasExtra guards keep the default false when the previous page did not send a flag.
        if ( intent.hasExtra("Card1") ) {
        	card1Flag = intent.getBooleanExtra("Card1", false);
		}
        if ( intent.hasExtra("Card2") ) {
        	card2Flag = intent.getBooleanExtra("Card2", false);
		}
        if ( intent.hasExtra("Card3") ) {
        	card3Flag = intent.getBooleanExtra("Card3", false);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        StringBuilder strBuild1 = new StringBuilder("<font color=\"yellow\"><b><i>");
        String appName = getString(R.string.app_name);
        strBuild1.append(appName).append("</i></b></font>");
		String builderString1 = strBuild1.toString();
        Spanned spannedString1 = Html.fromHtml(builderString1);
        getSupportActionBar().setTitle(spannedString1);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_one));

		TextView Dcrsd_path = (TextView)findViewById(R.id.Dcrsd_path);
		Dcrsd_path.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri1 = Uri.parse("http://www.mindapps.example");
				Intent myIntent1 = new Intent(Intent.ACTION_VIEW, uri1);
				startActivity(myIntent1);
			}
		});

		// The Yes and No buttons start the same next page and differ only in the Card4 value they
		// add.
		Button checkoutyesbtn = (Button) findViewById(R.id.Checkout_Yes);
		checkoutyesbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(ReaderOne_Page_IV.this, ReaderOne_Page_V.class);
				myIntent.putExtra("Card1", card1Flag);
				myIntent.putExtra("Card2", card2Flag);
				myIntent.putExtra("Card3", card3Flag);
				myIntent.putExtra("Card4", true);
				startActivity(myIntent);
		     }
		});
		
		Button checkoutnobtn = (Button) findViewById(R.id.Checkout_No);
		checkoutnobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(ReaderOne_Page_IV.this, ReaderOne_Page_V.class);
				myIntent.putExtra("Card1", card1Flag);
				myIntent.putExtra("Card2", card2Flag);
				myIntent.putExtra("Card3", card3Flag);
				myIntent.putExtra("Card4", false);
				startActivity(myIntent);
		     }
		});
		
		/** Banner ad loading */
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"); // AdMob banner unit id
		// The banner is appended to the end of main_layout; no ad is requested here, as loading
		// happens in initAds.
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mainLayout.addView(adView);
		
		// The listener is this activity, so purchase updates go to onPurchasesUpdated;
		// enablePendingPurchases lets pending purchases reach it too.
		billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		ReaderOnePageIVBillingListener initializer = new ReaderOnePageIVBillingListener(this);
		// Connects asynchronously; the helper listener gets this activity to act on once setup
		// finishes.
		billingManager.startConnection(initializer);
		
		//EU ad consent information
		if (adsRemoved == false) {
			String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
			ConsentInformation consentInformation = ConsentInformation.getInstance(this);
	        // Consent status is requested only while ads are still shown; the result goes to a
	        // helper listener holding this activity.
	        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentStatusListener(this));
		}
    }
	
    /**
     * Opens a new LicenseDatabase on each call. Any exception shows a crash dialog, prints the
     * trace in debug mode and returns false, so a read failure leaves ads shown.
     */
    public Boolean isAdsRemoved(int lessonId) {
    	try {
			LicenseDatabase db = new LicenseDatabase(this);
			return db.isLessonUnlocked(lessonId);
    	}
    	catch (Exception e) {
            CrashReportDialog crashReport = new CrashReportDialog(this,e);
            crashReport.showDialog();
            if (SplashScreen.debugMode)
        	e.printStackTrace();
		}
		return false;
	}
    
    /**
     * Failures are reported the same way as in isAdsRemoved, and in that case the unlock is not
     * stored.
     */
    public void setAdsRemoved(Boolean adsRemoved) {
    	try {
    		LicenseDatabase db = new LicenseDatabase(ReaderOne_Page_IV.this);
    		db.setLesson(lessonId, adsRemoved);
		}
    	catch (Exception e) {
            CrashReportDialog crashReport = new CrashReportDialog(this,e);
            crashReport.showDialog();
            if (SplashScreen.debugMode)
        	e.printStackTrace();
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader_one__page__iv, menu);
        return true;
    }
    
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy the AdView.
        if (adView != null) {
            // Releases the banner's resources once the activity ends.
            adView.destroy();
        }
        System.gc();
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    // Hidden first and shown again only when the database says ads are not removed, so the
	    // item follows the stored unlock every time the menu is prepared.
	    menu.findItem(R.id.removeads).setVisible(false);
	    if (!isAdsRemoved(lessonId)) {
	    	menu.findItem(R.id.removeads).setVisible(true);
	    }

		String userEUShowOptionsValue = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
		Boolean userEUShowOptionsValueContent = sharedPref.getBoolean(userEUShowOptionsValue, false);
		// The consent item is only ever made visible here, never hidden again.
		if(userEUShowOptionsValueContent){
			MenuItem consentItem = menu.findItem(R.id.ic_show_consent);
			consentItem.setVisible(true);
		}
	        
		return true;
	}

    /**
     * Every branch returns true, including unknown item ids. About shows AboutDialogFragment page
     * 0, while the solution item shows the purchase dialog while locked and page 1 once unlocked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!(item.getItemId() == R.id.ic_about)) {
        	if (item.getItemId() == R.id.ic_solution) {
        		// Two separate database checks; a purchase completed between them cannot flip
        		// both, since the flow is asynchronous.
        		if (!isAdsRemoved(lessonId)) {
					showRemoveAdsDialog();
        		}
        		if (isAdsRemoved(lessonId)) {
        			AboutDialogFragment.newInstance(1).show(getSupportFragmentManager(), "changelog");
				}
        		// Forces onPrepareOptionsMenu to run again so the remove-ads item reflects the
        		// current unlock.
        		invalidateOptionsMenu();
                return true;  
        	}
        	else {
        		Intent intent = null;
        		if (item.getItemId() == R.id.ic_home) {
    				intent = new Intent(ReaderOne_Page_IV.this, MainActivity.class);
        		}
        		else if (item.getItemId() == R.id.ic_replay) {
        			intent = new Intent(ReaderOne_Page_IV.this, ReaderOne.class);
        		}
        		else if (item.getItemId() == R.id.ic_show_consent) {
        			showConsentForm();
        		}
        		else if (item.getItemId() == R.id.removeads) {
        			showRemoveAdsDialog();
        		}
        		if (intent != null) {
        			// CLEAR_TOP drops the activities above an existing instance of the target, so
        			// Home and Replay return to it instead of stacking a new copy.
        			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			startActivity(intent);
        		}
        	 return true;
        	}
        }else{
        	AboutDialogFragment.newInstance(0).show(getSupportFragmentManager(), "changelog");
        	invalidateOptionsMenu();
            return true;
        }
    }   

	@Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes, keeping ad
        // refresh tied to visibility.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
	}

    @Override
    public void onResume() {
        super.onResume();
        
        if (SplashScreen.debugMode)
		System.out.println("Inside OnResume");
        
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        if (SplashScreen.debugMode)
		System.out.println("Inside OnStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * GONE also frees the banner's layout space, and the loaded ad object itself stays in place
     * until onDestroy.
     */
    public void hideAds() {
		Log.d(getString(R.string.app_name),"InsideRemoveView");
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
}
