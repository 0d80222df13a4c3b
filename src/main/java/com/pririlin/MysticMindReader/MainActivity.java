/*
 * Main screen: a grid of ten readers, each tap opening its own reader activity, plus a banner ad
 * that a one-time in-app purchase removes. The purchase flag lives in LicenseDatabase under
 * dataSlot. onCreate reads it into adsRemoved, which gates ad loading and the consent request, and
 * onPrepareOptionsMenu reads it again to decide whether to show the remove-ads item. onCreate
 * builds billingClient before anything can buy. startPurchase launches the flow,
 * onPurchasesUpdated saves the flag, hides the ad and acknowledges the purchase, and
 * onAcknowledgePurchaseResponse reports success. Consent choices are stored in the private
 * preferences file mysticmindreader.
 */
package com.pririlin.MysticMindReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.ImageAdapter;
import app.billing2.LicenseDatabase;
import app.billing2.MainActivityBillingListener;
import app.billing2.MainActivityConsentListener;
import app.billing2.NoOpClickListenerFourth;
import app.billing2.NoOpClickListenerSeventh;
import app.billing2.RetryClickListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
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

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity implements
        PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    public GridView gridView;
    /**
     * Display names, one per grid cell. onItemClick matches these exact strings to pick the
     * activity to open.
     */
    public String[] readerNames = { "Reader 1", "Reader 2", "Reader 3", "Reader 4",
                "Reader 5", "Reader 6", "Reader 7", "Reader 8", "Reader 9",
                "Reader 10" };
    /**
     * Passed to ImageAdapter together with readerNames; both hold ten entries in matching order.
     */
    public int[] readerRawIds ={R.raw.one,R.raw.two,R.raw.three,R.raw.four,R.raw.five,R.raw.six,R.raw.seven,R.raw.eight,R.raw.nine,R.raw.ten};
    /**
     * Banner created in onCreate. initAds loads into it, and onPause, onResume and hideAdView act
     * on it.
     */
    public AdView adView;

    /**
     * Used to check if the user has purchased the "remove ads"
     */
    public boolean adsRemoved = false;

    /**
     * Means to prevent user from clicking buy in the store too fast
     */
    public long lastPurchaseClickTime = 0;

    /**
     * Items passed to the billing setup
     */
    public ArrayList purchaseItems = new ArrayList();

    /**
     * Holder for latest product details
     */
    public List<ProductDetails> products = new ArrayList<>();

    /**
     * Loads a banner into context.adView unless the ad-free flag is set, so onCreate must already
     * have created adView. With personalized consent it sends a plain request. Otherwise the AdMob
     * extras bundle carries npa=1 to ask for non-personalized ads.
     */
    public static void initAds(MainActivity context, Boolean adPersonalized) {

        if (!context.adsRemoved) {
            AdRequest aR = null;

            if (adPersonalized) {
                aR = new AdRequest.Builder().build();
            } else {
                Bundle extras = new Bundle();
                extras.putString("npa","1");
                aR = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }

            /**
             * Use test device id to check ads during development
             * */
            List<String> testDeviceIds = Arrays.asList(
                    "F20C2D08B09594667451A2B5A39C2D31",
                    "8A1644F6BABC8FED8C8963EB384B9F11");

            // The test device list is set on MobileAds before loadAd, so the listed devices are
            // served test ads for this request.
            List<String> testDeviceList = new ArrayList<>();

            if (testDeviceIds != null) {
                testDeviceList.addAll(testDeviceIds);
            }

            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build());

            context.adView.loadAd(aR);
        }
    }

    /**
     * Writes one boolean under key in the private preferences file mysticmindreader, the same file
     * onPrepareOptionsMenu reads. apply() queues the disk write and returns without waiting for
     * it.
     */
    public static void saveConsent(Context context, String key, boolean b) {
        context.getSharedPreferences(
                "mysticmindreader",
                Context.MODE_PRIVATE).edit().putBoolean(
                key,
                b).apply();
    }

    public ConsentForm consentForm;

    public final void showConsentForm() {
        // If the URL fails to parse, the error is logged and privacyUrl is still null when it is
        // handed to the builder.
        URL privacyUrl = null;

        try {
            privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);

        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormLoaded() {
                // The form is shown only once loading finishes. This relies on consentForm having
                // been assigned before load() was called.
                consentForm.show();
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                /**
                 * Consent status the user selected. Starts the remove ads purchase
                 * if the user prefers ad free, otherwise saves the choice
                 */
                String status;
                // Trace: PERSONALIZED stores true under the userEUShowOptionsValue key. Any other
                // status without the ad-free choice stores false under that same key. The ad-free
                // choice starts the remove-ads purchase and returns without storing anything.
                boolean personalizedAds = false;

                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    status = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    personalizedAds = true;
                } else if (userPrefersAdFree) {
                    startPurchase(removeAdsSku);

                    return;
                } else {
                    status = getApplicationContext().getResources().getString(R.string
                            .userEUShowOptionsValue);
                }

                /**
                 * Save consent value locally
                 * */
                saveConsent(getApplicationContext(), status, personalizedAds);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                /**
                 * Error encountered loading consent screen
                 */
                Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
            }
        });

        // All three choices are offered; picking ad-free leads to startPurchase in
        // onConsentFormClosed.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();

        // Assigned before load() because onConsentFormLoaded reads this field to show the form.
        consentForm = builder.build();
        consentForm.load();
    }

    /**
     * Used to check if user is asking to upgrade the app
     */
    public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";

    /**
     * Called when purchases are updated
     */
    @Override
    public final void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Only an OK result with a non-null list is processed here. Any code other than OK,
        // USER_CANCELED and ITEM_ALREADY_OWNED is ignored without a message.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases fail this check, so here they neither unlock anything nor get
                // acknowledged.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Unlocks only when the purchase includes the remove-ads product id. Purchases
                    // of other products are still acknowledged below.
                    if (purchase.getProducts().contains(removeAdsSku)) {
                        savePurchased(true);

                        hideAdView();
                    }

                    if (!purchase.isAcknowledged()) {
                        /**
                         * Acknowledge purchases that are not acknowledged yet
                         */
                        AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                        paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgePurchaseParams = paramsBuilder.build();

                        // this is passed as the response listener, so the outcome arrives in
                        // onAcknowledgePurchaseResponse.
                        billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams, this);
                    }
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancelled the purchase
            showMessageDialog(R.string.inapp_purchase_cancel);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Item already owned, restore it
            showMessageDialog(R.string.inapp_purchase_restore);

            // Restores the ad-free flag based on the response code alone, without any purchase
            // list.
            savePurchased(true);

            hideAdView();
        }
    }

    /**
     * Called back when a purchase acknowledgement finishes
     */
    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        // Only success shows a dialog; a failed acknowledgement produces no message.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            showMessageDialog(R.string.inapp_purchase_success);
        }
    }

    /**
     * Whether back was pressed once recently
     * */
    public boolean backPressedOnce = false;

    /**
     * Current data slot in use
     */
    public int dataSlot = 8;

    /**
     * Order matters. adsRemoved is read first because it gates the consent request at the end.
     * billingClient is built before startConnection, whose listener receives this activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // isPurchased returns false if the database read throws, so a read failure treats the user
        // as not having bought ad removal.
        adsRemoved = isPurchased(dataSlot);

        Log.d(
                getString(R.string.app_name),
                "Loaded data: tank = " + adsRemoved
        );

        // Toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Full Screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Toolbar text
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>"+getString(R.string.app_name)+"</i></b></font>"));

        Drawable headerBack = getResources().getDrawable(R.drawable.background_header);
        getSupportActionBar().setBackgroundDrawable(headerBack);

        final ImageAdapter adapter = new ImageAdapter(this, readerNames,readerRawIds);
        // Set the grid view adapter and onclick listener
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(MainActivity.this, "Loading "+readerNames[position]+" ...", Toast.LENGTH_SHORT).show();
                Intent readerIntent;
                // Branches compare the tapped cell's name, not its position. A name with no
                // matching branch only shows the loading toast and opens nothing.
                if(readerNames[position].equals("Reader 1"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderOne.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 2"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderTwo.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 3"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderThree.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 4"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderFour.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 5"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderFive.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 6"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderSix.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 7"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderSeven.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 8"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderEight.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 9"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderNine.class);
                    startActivity(readerIntent);
                }
                else if(readerNames[position].equals("Reader 10"))
                {
                    readerIntent = new Intent(MainActivity.this,ReaderTen.class);
                    startActivity(readerIntent);
                }

            }
        });

        // Create an ad.
        adView = new AdView(this);
        // Size and ad unit id are set before the view is attached, ahead of any loadAd call.
        adView.setAdSize(AdSize.BANNER);

        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Find layout
        LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);

        // Add the AdView to the view hierarchy.
        layout.addView(adView);

        // enablePendingPurchases lets pending purchases reach onPurchasesUpdated, where the
        // PURCHASED check skips them until they complete.
        billingClient =
                BillingClient.newBuilder(this)
                        .setListener(this)
                        .enablePendingPurchases()
                        .build();

        // Connection results and the steps that follow them are handled by
        // MainActivityBillingListener, which receives this activity.
        billingClient.startConnection(
                new MainActivityBillingListener(this)
        );

        // Users who removed ads skip the consent request entirely.
        if (!adsRemoved) {
            /**
             * Request the consent status for the publisher id
             */

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);

            String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};

            // The consent answer is handled by MainActivityConsentListener, which receives this
            // activity.
            consentInformation.requestConsentInfoUpdate(publisherIds, new MainActivityConsentListener(this));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_about) {
            AboutDialogFragment about = AboutDialogFragment.newInstance(0);
            about.show(getSupportFragmentManager(), "changelog");
            // Rebuilds the menu so onPrepareOptionsMenu recomputes which items are visible.
            invalidateOptionsMenu();
            return true;
        } else if (id == R.id.ic_show_consent) {
            /**
             * Show consent form if it's for any reason enabled
             * */
            showConsentForm();
        } else
        {
            if(item.getItemId()==R.id.removeads)
            {
                // Confirming runs RetryClickListener with this activity. The dialog cannot be
                // dismissed without pressing a button.
                AlertDialog.Builder builder= new AlertDialog.Builder(this);
                builder.setTitle(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.app_name)+" "+"3.13"+"</font>"))
                        .setCancelable(false)
                        .setMessage(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)+"</font>"))
                        .setPositiveButton(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.Upgrade_alert_positive_button)+"</font>"), new RetryClickListener(this))
                        .setNegativeButton(Html.fromHtml("<font color=\"#000000\">"+getResources().getString(R.string.Upgrade_alert_negative_button)+"</font>"), new NoOpClickListenerSeventh()).create().show();
            }
        }
        // Returns true for every item, including ones no branch matches, so the superclass handler
        // never runs.
        return true;
    }


    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Hidden first and shown only if the database says ad removal was not bought. This reads
        // LicenseDatabase every time the menu is prepared.
        menu.findItem(R.id.removeads).setVisible(false);

        if (!isPurchased(dataSlot)) {
            menu.findItem(R.id.removeads).setVisible(true);
        }

        /**
         * Show consent option for changing settings in the settings menu
         * */
        final MenuItem item = menu.findItem(R.id.ic_show_consent);

        // Reads the userEUShowOptions key from the shared preferences file. This method only ever
        // makes the consent item visible and never hides it.
        String userEUConsent = getApplicationContext().getResources().getString(R.string.userEUShowOptions);

        Boolean showEUConsentOptions =
                getApplicationContext()
                        .getSharedPreferences(
                                "mysticmindreader",
                                Context.MODE_PRIVATE
                        )
                        .getBoolean(
                                userEUConsent,
                                false
                        );

        if (showEUConsentOptions) {
            item.setVisible(true);
        }

        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public final void onPause() {
        // Pauses the banner while the activity is paused; onResume resumes it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(SplashScreen.debugMode)
        {
            System.out.println("Inside OnResume");
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onStart() {
        if(SplashScreen.debugMode)
        {
            System.out.println("Inside OnStart");
        }
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Put up an alert
     */
    public final void showMessageDialog(int msg) {
        // msg is a string resource id used as the title; the dialog has no body text.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(
                msg
        );
        dialog.setPositiveButton(
                "OK!",
                new
                        NoOpClickListenerFourth()
        );
        dialog.show();
    }

    /**
     * Read from the license database whether the user has purchased the app,
     * in this case its a one time purchase
     */
    public final Boolean isPurchased(int dataSlot) {
        // Starts false, so any exception leaves the result false after the crash dialog is shown.
        Boolean isPurchased = false;
        try {
            LicenseDatabase lD = new LicenseDatabase(
                    MainActivity.this
            );

            // The slot comes from the parameter; both callers pass the dataSlot field.
            isPurchased =
                    lD
                            .isLessonUnlocked(
                                    dataSlot
                            );

        } catch (Exception e) {
            new CrashReportDialog(
                    MainActivity.this,
                    e
            ).showDialog();

            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }
        return isPurchased;
    }

    /**
     * Save the user has a purchased
     */
    public final void savePurchased(Boolean value) {

        try {
            LicenseDatabase lD = new LicenseDatabase(
                    MainActivity.this
            );

            // Writes to the dataSlot field, the same slot isPurchased reads in onCreate and
            // onPrepareOptionsMenu. On an exception a crash dialog appears instead.
            lD.setLesson(
                    dataSlot,
                    value
            );

        } catch (Exception e) {
            new CrashReportDialog(
                    MainActivity.this,
                    e
            )
                    .showDialog();

            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // Exiting needs two presses within 2000 ms. The first press sets the flag and posts a
        // reset; a second press before the reset runs the default back handling.
        if(backPressedOnce) {
            super.onBackPressed();
            return;
        }
        else {
            this.backPressedOnce = true;
            Toast.makeText(MainActivity.this,"Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            // new Handler() binds to the looper of the calling thread, here the UI thread, so the
            // flag is reset there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            },2000);
        }
    }

    /**
     * Attempt to start the purchase
     */
    public final void startPurchase(String purchaseSku) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so changing the clock
        // cannot get around the 3000 ms guard.
        long now =
                SystemClock
                        .elapsedRealtime();

        // Example: a click at 10000 ms records 10000. A click at 12500 ms gives 2500 < 3000 and is
        // dropped. One at 13100 ms gives 3100 and proceeds. The timestamp is updated even if no
        // product matches below.
        if (now -
                lastPurchaseClickTime <
                3000) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        } else {
            lastPurchaseClickTime = now;
        }

        ProductDetails productDetail = null;

        /**
         * Conduct purchase if eligible, otherwise, ignore
         */
        for (ProductDetails product : products) {
            // Takes the first entry whose id matches. If products is empty or has no match, no
            // billing flow starts and nothing is reported.
            if (purchaseSku.equals(product.getProductId())) {
                productDetail = product;

                BillingFlowParams billingParams =
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build()
                                )
                        ).build();

                // The outcome of the flow arrives in onPurchasesUpdated, which onCreate registered
                // as the listener.
                billingClient.launchBillingFlow(
                        MainActivity.this,
                        billingParams);

                break;
            }
        }
    }

    /**
     * Hides the banner with GONE so its layout space collapses; the AdView itself stays in the
     * layout.
     */
    public final void hideAdView() {
         /* Remove any current ads */
        Log.d(getString(R.string.app_name), "InsideRemoveView");

        View adView = this.adView;

        if (adView != null) {
            adView.setVisibility(
                    View.GONE
            );
        }
    }

    /**
     * Built in onCreate. onPurchasesUpdated and startPurchase both call it, so neither can run
     * before onCreate.
     */
    public BillingClient billingClient;
}
