/*
 * Shows a chart of the numbers 0 to 99, each paired with an icon, and sells an in-app product that
 * removes the ad banner. Every multiple of 9 gets the same icon, and tapping the submit image
 * sends that icon's index to ReaderFour_Result. onCreate reads the stored ad-removed flag from
 * LicenseDatabase slot tankId, builds the chart and an unloaded banner, then starts billing and
 * the ad-consent check. The consent result decides whether initAds loads a personalized or a
 * non-personalized banner. Purchase results arrive in onPurchasesUpdated, which writes the flag
 * and hides the banner; the menu re-reads that flag each time it is prepared.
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.DialogOkListener;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderFourPageListCallback;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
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
import java.util.Random;

@SuppressLint("NewApi")
public class ReaderFour_Page_I extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Banner created in onCreate and loaded only by initAds; the lifecycle methods pause, resume
     * and destroy it when it is non-null.
     */
    public AdView adManager;
    public ConsentForm consentForm;
    public int loadAttempts = 0;
    /**
     * Set once by loadSavedState from the database; requestAdConsent and initAds skip all ad work
     * when it is true.
     */
    public boolean adsRemoved = false;
    public BillingClient billingClient;
    /**
     * elapsedRealtime in milliseconds of the last purchase click that was accepted, used by the
     * 3-second debounce in purchaseProduct.
     */
    public long lastPurchaseClickTime = 0;
    public ArrayList pendingPurchases = new ArrayList();
    /**
     * purchaseProduct looks the product up here; if the list has no entry with the requested id,
     * no billing flow starts.
     */
    public List<ProductDetails> productDetailsList = new ArrayList<ProductDetails>();
    public String productId = "mysticmindreaderremoveadsandshowsolutions"; // in-app product id
    /**
     * LicenseDatabase slot that holds the ad-removal flag; isAdsRemoved and saveAdFlag both use
     * it, so they must agree on this value.
     */
    public int tankId = 8;


    /**
     * Stores one boolean under the given key in the private "mysticmindreader" preferences, the
     * same file onPrepareOptionsMenu reads; apply writes it in the background.
     */
    public static void saveConsentChoice(Context context, String choice, boolean personalized) {
        context.getSharedPreferences(
                "mysticmindreader",
                Context.MODE_PRIVATE).edit().putBoolean(
                choice,
                personalized).apply();
    }

    /**
     * The debounce timestamp is updated only on accepted clicks, so the window counts from the
     * last accepted click: accepted at 10000 ms, a tap at 11500 ms is 1500 ms later and dropped,
     * and a tap at 13200 ms is 3200 ms later and accepted. The result of the flow arrives in
     * onPurchasesUpdated, because connectBilling registers this activity as the purchase listener.
     */
    public final void purchaseProduct(final String productStringId) {
        //guard against bouncy taps
        if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        } else {
            lastPurchaseClickTime = SystemClock.elapsedRealtime();
        }

        ProductDetails productDetails;

        // Only the first matching entry launches a flow; with no match the click still counts
        // toward the debounce window.
        for (ProductDetails pd : productDetailsList) {
            if (productStringId.equals(pd.getProductId())) {
                productDetails = pd;
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
                billingClient.launchBillingFlow(this, flowParams);
                break;
            }
        }
    }


    /**
     * Builds a consent form that offers personalized ads, non-personalized ads and an ad-free
     * option, then loads it asynchronously. consentForm must be assigned before load is called,
     * because onConsentFormLoaded shows the form through that field. If the URL cannot be built,
     * the builder receives null.
     */
    public final void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public final void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                // A personalized choice stores true and any other non-ad-free choice stores false.
                // Choosing ad-free starts the purchase and stores nothing. No ad request is made
                // from this callback.
                if (status.equals(ConsentStatus.PERSONALIZED)) {
                    saveConsentChoice(getApplicationContext(), getApplicationContext().getResources().getString(
                            R.string.userEUShowOptionsValue), true);
                } else if(userPrefersAdFree) {
                    purchaseProduct(productId);
                    return;
                }else{
                    saveConsentChoice(getApplicationContext(), getApplicationContext().getResources().getString(
                            R.string.userEUShowOptionsValue), false);
                }
            }

            @Override
            public final void onConsentFormError(String error) {
                Log.d(getString(R.string.app_name), "Error loading consent form: " + error);
            }

            @Override
            public final void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public final void onConsentFormOpened() {
            }
        });
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();
        consentForm = builder.build();
        consentForm.load();
    }

    /**
     * Returns without loading anything once ads are removed. With pref true the request uses
     * defaults. With pref false the network extras carry npa=1, which asks for non-personalized
     * ads. The test device list is set globally before each load.
     */
    public static void initAds(ReaderFour_Page_I activity, Boolean pref) {
        if (activity.adsRemoved) {
            return;
        }
        AdRequest request;
        if (pref) {
            AdRequest.Builder builder = new AdRequest.Builder();
            request = builder.build();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            request = builder.build();
        }
        List<String> deviceIds = Arrays.asList("F20C2D08B09594667451A2B5A39C2D31", "8A1644F6BABC8FED8C8963EB384B9F11");
        List<String> newDeviceList = new ArrayList<String>();
        if (deviceIds != null) {
            newDeviceList.addAll(deviceIds);
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(newDeviceList).build());
        // The activity's adManager must be assigned before this method runs.
        activity.adManager.loadAd(request);
    }

    /**
     * Must run before requestAdConsent in onCreate, because that method reads adsRemoved to decide
     * whether to show ads at all.
     */
    public final void loadSavedState() {
        adsRemoved = isAdsRemoved(tankId);
        Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);
    }


    /**
     * Creates the billing client with this activity as the purchase listener. Once setup reports
     * OK, it queries the product details and hands them to ReaderFourPageListCallback, then
     * rebuilds the stored flag from the purchases the store reports. If setup fails, the flag
     * keeps its stored value.
     */
    public final void connectBilling(){
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public final void onBillingServiceDisconnected() {
                Log.e(getString(R.string.app_name), "onBillingServiceDisconnected");
            }

            @Override
            public final void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (billingClient.isReady()) {
                        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        productBuilder.setProductId(productId);
                        productBuilder.setProductType(BillingClient.ProductType.INAPP);
                        QueryProductDetailsParams flowParams = builder.setProductList(ImmutableList.of(productBuilder.build())).build();
                         billingClient.queryProductDetailsAsync(flowParams, new ReaderFourPageListCallback(ReaderFour_Page_I.this));
                    }
                    // The flag is cleared before the asynchronous purchase query, so it ends up
                    // true only if that query returns an owned purchase of productId.
                    saveAdFlag(false);

                    QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
                    queryBuilder.setProductType(BillingClient.ProductType.INAPP);
                    billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                            for (Purchase purchase : (List<Purchase>) purchases) {
                                // State 1 is Purchase.PurchaseState.PURCHASED, so pending
                                // purchases do not unlock ad removal.
                                if (purchase.getPurchaseState() == 1) {
                                    List<String> skusList = purchase.getProducts();
                                    for (int i = 0; i < skusList.size(); i++) {
                                        if (productId.equals(skusList.get(i))) {
                                            saveAdFlag(true);
                                            removeView();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }


    @SuppressLint("NewApi")
    public final void showUpgradeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(Html.fromHtml(new StringBuilder("<font color=\"#000000\">")
                .append(getResources().getString(R.string.app_name)).append(" ")
                .append("3.13").append("</font>").toString())).setCancelable(false);
        alertDialogBuilder
                .setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>"))
                .setPositiveButton(Html.fromHtml("<font color=\"#000000\">" + getResources()
                        .getString(R.string.Upgrade_alert_positive_button) + "</font>"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        purchaseProduct(productId);
                    }
                })
                .setNegativeButton(Html.fromHtml("<font color=\"#000000\">" + getResources()
                        .getString(R.string.Upgrade_alert_negative_button) + "</font>"), new PageINoOpDialogListener());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Needs no body, because AlertDialog buttons dismiss their dialog after the listener runs.
     */
    public static class PageINoOpDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            // no op
        }
    }

    /*
	 * Market Billing Methods
	 */

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The codes are BillingResponseCode values: 0 is OK, 1 is USER_CANCELED and 7 is
        // ITEM_ALREADY_OWNED. All other codes are ignored without a message.
        int code = billingResult.getResponseCode();

        switch (code) {
            case 0:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == 1) {
                            if (purchase.getProducts().contains(productId)) {
                                saveAdFlag(true);
                                removeView();
                            }

                            // Every purchase that passes the state check above is acknowledged,
                            // not only the ad-removal one. This activity receives the
                            // acknowledgement result in onAcknowledgePurchaseResponse.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams.Builder ackBuilder = AcknowledgePurchaseParams.newBuilder();
                                ackBuilder.setPurchaseToken(purchase.getPurchaseToken());
                                final AcknowledgePurchaseParams acknowledgeParams = ackBuilder.build();
                                billingClient.acknowledgePurchase(acknowledgeParams, this);
                            }
                        }
                    }
                }
                break;
            // An already-owned response is treated as a restore: it sets the flag and hides the
            // banner without checking which product was owned.
            case 7:
                showTitleDialog(R.string.inapp_purchase_restore);
                saveAdFlag(true);
                removeView();
                break;
            case 1:
                showTitleDialog(R.string.inapp_purchase_cancel);
                break;
            default:
                break;
        }

    }

    /**
     * Only a successful acknowledgement shows the success dialog; failures show nothing.
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        if (billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) {
            showTitleDialog(R.string.inapp_purchase_success);
        }
    }

	public List<ProductDetails> pages = new ArrayList<ProductDetails>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: loadSavedState fills adsRemoved and adManager is created before
		// requestAdConsent runs, since the consent callback may call initAds, which loads into
		// adManager.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_four__page__i);

		loadSavedState();

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// Hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>"
				+ getString(R.string.app_name) + "</i></b></font>"));
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.background_header_reader_four));

		TextView Dcrsd_path = (TextView) findViewById(R.id.Dcrsd_path);
		// Opens a fixed web page through ACTION_VIEW when the label is tapped.
		Dcrsd_path.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.appmaker.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// The chart lists every number from 0 to 99 with a symbol. Every multiple of 9 shares one
		// symbol, drawn once; every other number gets a symbol of its own draw.
		final int symbol = randomIconIndex();
		LinearLayout chart = (LinearLayout) findViewById(R.id.chart);
		// Converts 32 dp to pixels; at density 2.0 each icon is 64 by 64 px.
		int iconSize = (int) (32 * getResources().getDisplayMetrics().density);
		LinearLayout row = null;
		for (int number = 0; number <= 99; number++) {
			// Starts a new row at 0, 5, 10 … 95, giving 20 rows of five cells. Number 0 creates
			// the first row, so row is never null when cells are added.
			if (number % 5 == 0) {
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				chart.addView(row);
			}
			LinearLayout cell = new LinearLayout(this);
			cell.setOrientation(LinearLayout.HORIZONTAL);
			cell.setGravity(Gravity.CENTER_VERTICAL);
			cell.setPadding(4, 4, 4, 4);
			// Width 0 with weight 1 splits each row's width equally among its five cells.
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			TextView label = new TextView(this);
			label.setText(String.valueOf(number));
			label.setMinEms(2);
			cell.addView(label);

			ImageView icon = new ImageView(this);
			cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			// The 12 multiples of 9 from 0 to 99 (0, 9, … 99) all show symbol. Other numbers draw
			// independently and can match symbol by chance, with a chance of 1 in 18.
			if (number % 9 == 0)
				setIconBackground(icon, symbol);
			else
				setIconBackground(icon, randomIconIndex());
		}

		ImageView imgCheckout_Submit = (ImageView) findViewById(R.id.imgCheckout_Submit);
		imgCheckout_Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReaderFour_Page_I.this, ReaderFour_Result.class);
				// Sends the shared symbol's index, 1 to 18, under the key "Symbol"; the result
				// screen maps it back with setIconBackground.
				intent.putExtra("Symbol", symbol);
				startActivity(intent);
			}
		});

		adManager = new AdView(this);
		// The banner is added to the layout here but stays empty until initAds loads a request.
		adManager.setAdSize(AdSize.BANNER);
		adManager.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
		layout.addView(adManager);

		// Billing starts first so owned purchases can set the flag and hide the banner; the
		// consent request then decides how ads load.
		connectBilling();
		requestAdConsent();
	}

	
	
	/**
	 * GONE, unlike INVISIBLE, also frees the banner's space in the layout.
	 */
	public final void removeView() {
		Log.d(this.getString(R.string.app_name),"InsideRemoveView");
		if (adManager != null) {
			adManager.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens a new LicenseDatabase on each call. On any exception it shows the crash dialog and
	 * returns false, which treats ads as not removed.
	 */
	public final Boolean isAdsRemoved(int position) {
		Boolean rv = false;
		try {
			LicenseDatabase db = new LicenseDatabase(ReaderFour_Page_I.this);
			rv = db.isLessonUnlocked(position);
		}
			catch(Exception e){
				new CrashReportDialog(ReaderFour_Page_I.this, e).showDialog();
				if(SplashScreen.debugMode)
					e.printStackTrace();
			}
			return rv;
	}
	
	/**
	 * Writes the flag to slot tankId. If it throws, the crash dialog is shown and the stored value
	 * is left as it was.
	 */
	public final void saveAdFlag(Boolean removeFlag) {

			try{
				LicenseDatabase db = new LicenseDatabase(ReaderFour_Page_I.this);
			db.setLesson(tankId, removeFlag);
			}
			catch(Exception e){
				new CrashReportDialog(ReaderFour_Page_I.this, e).showDialog();
				if(SplashScreen.debugMode)
					e.printStackTrace();
			}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Sets one of the eighteen icons by its index; other values leave the view unchanged
	// (static, so that ReaderFour_Result shows the chosen symbol with the same mapping)
	public static void setIconBackground(ImageView iv, int ordinal) {
		// randomIconIndex returns 1 to 18, so every drawn value matches exactly one branch here.
		if(ordinal==1)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_action_favorite_outline));
		else if(ordinal==2)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_action_find_replace));
		else if(ordinal==3)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_action_lock_outline));
		else if(ordinal==4)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_action_payment));
		else if(ordinal==5)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_action_settings_input_svideo));
		else if(ordinal==6)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_action_trending_up));
		else if(ordinal==7)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_action_turned_in_not));
		else if(ordinal==8)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_communication_voicemail));
		else if(ordinal==9)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_content_gesture));
		else if(ordinal==10)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_device_brightness_low));
		else if(ordinal==11)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_editor_insert_emoticon));
		else if(ordinal==12)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_hardware_memory));
		else if(ordinal==13)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_hardware_security));
		else if(ordinal==14)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_image_filter_drama));
		else if(ordinal==15)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_image_flare));
		else if(ordinal==16)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_image_leak_remove));
		else if(ordinal==17)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_image_looks));
		else if(ordinal==18)
			iv.setBackground(iv.getResources().getDrawable(R.raw.ic_toggle_star_outline));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_one__page__i, menu);
		return true;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * Destroys the banner with the activity; System.gc only asks the runtime to collect garbage.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if(adManager != null)
			adManager.destroy();
		System.gc();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		// Each branch returns true, so the system does no further handling of these items.
		if (item.getItemId() == R.id.ic_about) {
			AboutDialogFragment fragment = AboutDialogFragment.newInstance(0);
			fragment.show(getSupportFragmentManager(),"changelog");
			invalidateOptionsMenu();
			return (true);
		}
		if (item.getItemId() == R.id.ic_solution) {
			// When the flag is not set, the upgrade dialog is shown. When it is set,
			// AboutDialogFragment is shown with argument 4 instead of 0.
			if(!isAdsRemoved(tankId))
				showUpgradeDialog();
			if(isAdsRemoved(tankId)){
				AboutDialogFragment fragment = AboutDialogFragment.newInstance(4);
				fragment.show(getSupportFragmentManager(),"changelog");
			}
			// Forces onPrepareOptionsMenu to run again so the remove-ads item follows the current
			// flag.
			invalidateOptionsMenu();
			return true;
		}

		if (item.getItemId() == R.id.ic_home) {
			Intent i = new Intent(this, MainActivity.class);
			// CLEAR_TOP finishes every activity above the target when the target is already in the
			// back stack.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return (true);
		}
		
		if (item.getItemId() == R.id.ic_replay) {
			Intent i = new Intent(this, ReaderFour.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			return (true);
		}
		
		if (item.getItemId() == R.id.ic_show_consent) {
			showConsentForm();
			return (true);
		}

		if (item.getItemId() == R.id.removeads) {
			showUpgradeDialog();
			return (true);
		}

		// Unmatched items also return true, so they are consumed here too.
		return true;
	}

	@Override
	public final void onPause() {
		// The banner is paused before the superclass call and resumed after it in onResume.
		if(adManager != null)
			adManager.pause();
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if(SplashScreen.debugMode)
			System.out.println("Inside OnResume");
		
		if(adManager != null)
			adManager.resume();
	}

	@Override
	public final void onStart() {
		if(SplashScreen.debugMode)
			System.out.println("Inside OnStart");
		super.onStart();
	}


	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The remove-ads item is hidden first and shown again only while the stored flag is false.
		MenuItem itemAd = menu.findItem(R.id.removeads);
		itemAd.setVisible(false);
		if(!isAdsRemoved(tankId))
			itemAd.setVisible(true);
			// The consent item is made visible only when userEUShowOptions is true, a value
			// requestAdConsent writes for EEA or unknown locations. It is never hidden here, so
			// otherwise its visibility comes from the menu resource.
			MenuItem item = menu.findItem(R.id.ic_show_consent);

			String userEU = this.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
			SharedPreferences pref = this.getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
			Boolean euValue = pref.getBoolean(userEU, false);

		if(euValue){
			item.setVisible(true);
		}

		return true;
	}
	
    public final int randomIconIndex() {
        // A new Random is created on each call; nextInt(18) gives 0 to 17, so a 0 becomes 1 and a
        // 17 becomes 18.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        int randomNum = rand.nextInt(18) + 1;

    	return randomNum;
    }

	/**
	 * Shows a one-button dialog whose title is the given string resource; used for purchase
	 * success, restore and cancel messages.
	 */
	public final void showTitleDialog(int resId){
		AlertDialog.Builder alertDialogBuilder;
		alertDialogBuilder = new AlertDialog.Builder(ReaderFour_Page_I.this);
	 	alertDialogBuilder
    		.setTitle(resId)
         	.setPositiveButton("OK!", new DialogOkListener());
  		alertDialogBuilder.show();
	}

	/**
	 * Skipped when ads are removed. The consent status is fetched asynchronously. For EEA or
	 * unknown locations it stores userEUShowOptions as true, then loads personalized or
	 * non-personalized ads to match a known status, or shows the form when the status is unknown.
	 * Outside the EEA it stores true and loads personalized ads.
	 */
	public final void requestAdConsent() {
		if (adsRemoved)
			return;
		final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
		String[] publisherIds = {"pub-0000000000000000"};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				// User's consent status successfully updated.
				ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
				if (consentInformation.isRequestLocationInEeaOrUnknown()) {
					// Users in the European Economic Area (EEA) must be shown a screen
					// asking for their consent.
					final String key = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
					saveConsentChoice(getApplicationContext(), key, true);

					switch (consentStatus) {
						case PERSONALIZED:
							final String keyVal = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							saveConsentChoice(getApplicationContext(), keyVal, true);
							initAds(ReaderFour_Page_I.this, Boolean.TRUE);
							break;
						case NON_PERSONALIZED:
							final String keyVal1 = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
							saveConsentChoice(getApplicationContext(), keyVal1, false);
							initAds(ReaderFour_Page_I.this, Boolean.FALSE);
							break;
						case UNKNOWN:
							// On this path initAds is not called, and the form's close handler
							// does not call it either, so no banner loads during this activity.
							showConsentForm();
							break;
					}
				} else {
					// Users outside the EEA do not require consent to store and access data.
					Log.d(ReaderFour_Page_I.this.getString(R.string.app_name), "Not in EU, displaying normal ads");
					final String key = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
					saveConsentChoice(getApplicationContext(), key, true);
					initAds(ReaderFour_Page_I.this, Boolean.TRUE);
				}
			}

			// If the status cannot be fetched, nothing is stored and no ad is loaded.
			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
			}

		});
	}

}
