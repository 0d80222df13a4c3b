/*
 * Runs one reader screen that shows a banner ad, sells a one-time product that removes ads and
 * unlocks a solution view, and collects ad consent. Ownership of that product is kept in
 * LicenseDatabase under purchaseRequestCode. It is read back through isPurchased whenever the menu
 * is prepared or an item is chosen, while onCreate reads it once into adsRemoved. Purchases start
 * in launchPurchase, from the remove-ads dialog or from the consent form's ad-free choice. Results
 * return through onPurchasesUpdated, which records ownership, hides the banner and acknowledges
 * the purchase, and onAcknowledgePurchaseResponse then confirms success. The banner is created in
 * onCreate and paused, resumed and destroyed along with the activity lifecycle.
 */
package com.pririlin.MysticMindReader;

import androidx.appcompat.app.AppCompatActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.common.collect.ImmutableList;
import app.billing2.AboutDialogFragment;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.DismissDialogClickListener;
import app.billing2.FiveThreeBillingListener;
import app.billing2.ReaderFiveThreeConsentListener;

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

import com.android.billingclient.api.BillingClient.BillingResponseCode;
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

@SuppressLint("NewApi")
public class ReaderFive_three extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Banner created in onCreate; initAds loads into it directly, and the lifecycle methods pause,
     * resume and destroy it when it is non-null.
     */
    public AdView adView;
    /**
     * Snapshot of ownership read from the database once in onCreate; it gates initAds and the
     * consent request, while menu code re-reads the database through isPurchased.
     */
    public boolean adsRemoved = false;
    public BillingClient billingClient;
    public ConsentForm consentForm;
    /**
     * Time of the last accepted purchase click, in SystemClock.elapsedRealtime milliseconds;
     * launchPurchase compares against it to drop repeated clicks.
     */
    public long lastPurchaseClickTime = 0;
    /**
     * Product id of the one-time purchase; it is matched against productDetails to start a flow
     * and against each completed purchase's product list.
     */
    public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";
    public ArrayList productIds = new ArrayList();
    /**
     * Products launchPurchase can sell; the list starts empty, and a sku not found here makes
     * launchPurchase do nothing after recording the click time.
     */
    public List<ProductDetails> productDetails = new ArrayList();
    /**
     * Key under which LicenseDatabase stores whether the product is owned; isPurchased and
     * setPurchased both use it.
     */
    public int purchaseRequestCode = 8;

    /**
     * Builds an ad request and loads the banner unless ads are removed; personalizedAds is unboxed
     * in the test, so it has to be non-null.
     */
    public static void initAds(ReaderFive_three activity, Boolean personalizedAds) {
        if (!activity.adsRemoved) {
            AdRequest adRequest = null;
            if (personalizedAds) {
                AdRequest.Builder builder = new AdRequest.Builder();
                adRequest = builder.build();
            } else if (!personalizedAds) {
                // The npa=1 extra passed to the AdMob adapter asks for non-personalized ads when
                // the user did not agree to personalization.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                AdRequest.Builder builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
                adRequest = builder.build();
            }
            // The test device list is applied through the global MobileAds request configuration
            // before loading, so it affects later requests as well as this one.
            ArrayList deviceIds = new ArrayList();
            List<String> testDeviceIds = Arrays.asList(("F2CDA5AAB22F5BE484AC06CB725D32B7"), ("8AF6E373158CA42FB00F11F0CA128007"));
            if (testDeviceIds != null) {
                deviceIds.addAll(testDeviceIds);
            }
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build());
            // Loads into activity.adView without creating it, so onCreate must have built the view
            // before this runs.
            activity.adView.loadAd(adRequest);
        }
    }

    // Consent collection load/handling code
    public static void saveConsentStatus(Context context, String key, boolean value) {
        // apply() writes asynchronously; consent flags go into the same private preferences file
        // that onPrepareOptionsMenu reads.
        context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public final void showConsentForm() {
        // If the URL cannot be built, the error is logged and the form builder receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.studio.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        // The listener shows the form as soon as it has loaded, so calling this method is enough
        // to display it.
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }
            @Override
            public void onConsentFormOpened() {
            }
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // A personalized choice stores true under the userEUShowOptionsValue string.
                // Choosing ad-free starts the purchase and stores nothing. Any remaining choice,
                // non-personalized with ad-free declined, stores false.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    String s = ReaderFive_three.this.getApplicationContext().getResources()
                            .getString(R.string.userEUShowOptionsValue);
                    saveConsentStatus(ReaderFive_three.this.getApplicationContext(), s, true);
                } else if (userPrefersAdFree) {
                    launchPurchase(removeAdsSku);
                } else {
                    String s = ReaderFive_three.this.getApplicationContext().getResources()
                            .getString(R.string.userEUShowOptionsValue);
                    saveConsentStatus(ReaderFive_three.this.getApplicationContext(), s, false);
                }
            }
            @Override
            public void onConsentFormError(String errorDescription) {
                String text = "Error loading consent form: ";
                Log.d(getString(R.string.app_name), text + errorDescription);
            }
        });
        // All three choices are offered, which is why onConsentFormClosed has to handle the
        // ad-free branch.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();
        // onConsentFormLoaded shows this.consentForm, so the field has to hold the built form
        // before load() is called.
        this.consentForm = builder.build();
        this.consentForm.load();
    }

    //Method for creating 'Remove Advertisement' dialog
    public final void showRemoveAdsDialog() {
        // Builds a non-cancelable dialog titled with the app name and 3.13, with each text piece
        // wrapped in a black font tag and rendered through Html.fromHtml. Back cannot dismiss it,
        // so the user must pick a button. The positive button calls launchPurchase for
        // removeAdsSku, and the negative one only closes the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        StringBuilder builder = new StringBuilder("<font color=\"#000000\">");
        builder.append(getResources().getString(R.string.app_name));
        builder.append(" ");
        builder.append("3.13");
        AlertDialog.Builder titledBuilder = dialogBuilder.setTitle(Html.fromHtml(builder.append("</font>").toString()))
                .setCancelable(false);
        StringBuilder builder1 = new StringBuilder("<font color=\"#000000\">");
        builder1.append(getResources().getString(
                R.string.Upgrade_alert_message_remove_advertisement));
        builder1.append("</font>");
        titledBuilder.setMessage(Html
                .fromHtml(builder1.toString()));
        StringBuilder builder2 = new StringBuilder("<font color=\"#000000\">");
        builder2.append(getResources()
                .getString(R.string.Upgrade_alert_positive_button));
        builder2.append("</font>");
        StringBuilder builder3 = new StringBuilder("<font color=\"#000000\">");
        builder3.append(getResources()
                .getString(R.string.Upgrade_alert_negative_button));
        builder3.append("</font>");
        titledBuilder.setPositiveButton(
                        Html.fromHtml(builder2.toString()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchPurchase(removeAdsSku);
                            }
                        })
                .setNegativeButton(
                        Html.fromHtml(builder3.toString()),
                        new NoOpDialogClickListener())
                .create().show();
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchase) {
        // Individual purchases are processed only for OK with a non-null list; USER_CANCELED and
        // ITEM_ALREADY_OWNED show messages, and any other code is ignored.
        int billingResponseCode = billingResult.getResponseCode();
        if (billingResponseCode == BillingResponseCode.OK && purchase != null) {
            for (Purchase purchase2 : purchase) {
                // Pending purchases are skipped; only PURCHASED entries grant ownership and get
                // acknowledged.
                if (purchase2.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase2.getProducts().contains(removeAdsSku)) {
                        // Ownership is stored in the database before the banner is hidden, so
                        // later isPurchased checks in the menu see it at once.
                        setPurchased(Boolean.TRUE);
                        hideAdView();
                    }
                    // Each unacknowledged purchase is acknowledged with its token, and this
                    // activity receives the result in onAcknowledgePurchaseResponse.
                    if (!purchase2.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                        paramsBuilder.setPurchaseToken(purchase2.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
                        billingClient.acknowledgePurchase(acknowledgeParams, this);
                    }
                }
            }
        } else if (billingResponseCode == BillingResponseCode.USER_CANCELED) {
            showMessageDialog(R.string.inapp_purchase_cancel);
        } else if (billingResponseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned means the store still holds the product, so ownership is restored
            // locally the same way as a fresh purchase, without acknowledging.
            showMessageDialog(R.string.inapp_purchase_restore);
            setPurchased(Boolean.TRUE);
            hideAdView();
        }
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The success message appears only after acknowledgement succeeds, not when the purchase
        // itself is reported.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            showMessageDialog(R.string.inapp_purchase_success);
        }
    }

    //Method to start the purchase; repeated clicks within 3 seconds are ignored
    public final void launchPurchase(String sku) {
        // Example: an accepted click at 10000 ms sets lastPurchaseClickTime. A click at 11500 ms
        // gives 1500 < 3000 and is dropped, while one at 13100 ms gives 3100 and proceeds.
        if (SystemClock.elapsedRealtime() - this.lastPurchaseClickTime < 3000) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        }
        // The time is stored before the product lookup, so even a click that finds no matching
        // product blocks clicks for the next 3 seconds.
        this.lastPurchaseClickTime = SystemClock.elapsedRealtime();
        for (ProductDetails details : this.productDetails) {
            if (sku.equals(details.getProductId())) {
                // Builds a flow for exactly one product; the result comes back through
                // onPurchasesUpdated because this activity is the client's listener.
                BillingFlowParams billingFlowParams =
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
                this.billingClient.launchBillingFlow(this, billingFlowParams);
                return;
            }
        }
    }

    //Method to show alert dialog
    public final void showMessageDialog(int message) {
        // Title-only dialog whose button just closes it; used to report purchase outcomes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(message);
        builder.setPositiveButton("OK!", new DismissDialogClickListener());
        builder.show();
    }

    public final Boolean isPurchased(int requestCode) {
        // Defaults to FALSE, so any database failure reads as not owned once the crash dialog has
        // been shown.
        Boolean returnValue = Boolean.FALSE;

        try {
           LicenseDatabase db = new LicenseDatabase(this);
           returnValue = db.isLessonUnlocked(requestCode);
        } catch (Exception e) {
            //Catching exception thrown during retrieval of purchase info from database
             (new CrashReportDialog(this, e)).showDialog();
            if(SplashScreen.debugMode) e.printStackTrace();
        }

        return returnValue;
    }

    public final void setPurchased(Boolean purchased) {
        // Always writes the ad-removal record; the argument only sets the stored value.
        int requestCode = purchaseRequestCode;

        try {
            LicenseDatabase db = new LicenseDatabase(this);
            db.setLesson(requestCode, purchased);
        } catch (Exception e) {
            //Catching exception thrown while storing purchase info in database
            (new CrashReportDialog(this,  e)).showDialog();
            if(SplashScreen.debugMode) e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Overriding the Activity creation
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; ownership is then read once
        // into adsRemoved, which decides whether consent is requested at the end.
        setContentView(R.layout.activity_reader_five_three);
        // Loading the saved data
        adsRemoved = isPurchased(purchaseRequestCode);
        Log.d(getString(R.string.app_name), new StringBuilder("Loaded data: tank = ").append(adsRemoved).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Hides the status bar; the action bar title is then rendered from HTML in yellow bold
        // italic.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setTitle(
                Html.fromHtml(new StringBuilder("<font color=\"yellow\"><b><i>")
                        .append(getString(R.string.app_name)).append("</i></b></font>").toString()));
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(
                        R.drawable.background_header_reader_five));

        // Opens the studio site in whichever app handles ACTION_VIEW for that URL.
        TextView websiteLink = (TextView) findViewById(R.id.Dcrsd_path);
        websiteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.studio.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // The submit image starts ReaderFive_Result without finishing this activity, so Back
        // returns here.
        ImageView btnNext = (ImageView) findViewById(R.id.imgCheckout_Submit);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ReaderFive_three.this, ReaderFive_Result.class);
                startActivity(i);
            }
        });

        TextView textContent = (TextView) findViewById(R.id.txtReaderOneTextContent);
        textContent.setOnClickListener(new NoOpClickListener());

        // Creating the ad-view
        adView = new AdView(this);
        // The banner is created and added to main_layout before billing and consent start, since
        // initAds loads into this field without creating it.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Getting the main layout
        LinearLayout mainView = (LinearLayout) findViewById(R.id.main_layout);
        // Inserting the ad-view to the main layout
        mainView.addView(adView);

        // enablePendingPurchases lets pending payments be delivered; onPurchasesUpdated skips them
        // until they reach PURCHASED.
        this.billingClient = BillingClient.newBuilder(this).setListener(this)
                .enablePendingPurchases().build();
        // Connection results go to FiveThreeBillingListener, which is given this activity.
        this.billingClient.startConnection(new FiveThreeBillingListener(this));

        // Consent is requested only when the product is not owned; the listener is given this
        // activity.
        if (!adsRemoved) {
            ConsentInformation consentInfo = ConsentInformation.getInstance(ReaderFive_three.this);
            String[] publisherIds = {"pub-0000000000000000"};

            consentInfo.requestConsentInfoUpdate(publisherIds, new ReaderFiveThreeConsentListener(this));
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item is hidden first and shown only while the database says the product is not
        // owned, so buying it removes the item on the next menu refresh.
        menu.findItem(R.id.removeads).setVisible(false);
        if (!isPurchased(purchaseRequestCode)) {
            menu.findItem(R.id.removeads).setVisible(true);
        }

        //Consent collection
        int userEUShowOptionsResId = R.string.userEUShowOptions;
        MenuItem miShowConsent = menu.findItem(R.id.ic_show_consent);

        // Reads the flag under the userEUShowOptions string, defaulting to false; the consent item
        // is only ever made visible here, never hidden.
        String sUserEUShowOptions =
                getApplicationContext().getResources().getString(userEUShowOptionsResId);
        SharedPreferences preferenceManager =
                getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
        Boolean mUserEUShowOptions =
                preferenceManager.getBoolean(sUserEUShowOptions, false);

        if (mUserEUShowOptions) {

            miShowConsent.setVisible(true);
        }

        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reader_five, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Releases the banner once the activity is destroyed.
            adView.destroy();
        }
        System.gc();
    }

    // Overriding the ItemSelector
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_about) {
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so item visibility
            // follows the stored ownership.
            AboutDialogFragment dialog = AboutDialogFragment.newInstance(0);
            dialog.show(getSupportFragmentManager(), "changelog");
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.ic_solution) {
            // If the product is not owned, the purchase dialog is offered. The database is then
            // read again, and owners see AboutDialogFragment mode 5 instead. The dialog does not
            // block, so a purchase made from it is not seen by this second check.
            if (!isPurchased(purchaseRequestCode)) {
                showRemoveAdsDialog();
            }
            if (isPurchased(purchaseRequestCode)) {
                AboutDialogFragment dialog = AboutDialogFragment.newInstance(5);
                dialog.show(getSupportFragmentManager(), "changelog");
            }
            invalidateOptionsMenu();
        } else if (item.getItemId() == R.id.ic_home) {
            Intent i = new Intent(this, MainActivity.class);
            // If MainActivity is already in the task, the activities above it, including this one,
            // are finished.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);

        } else if (item.getItemId() == R.id.ic_show_consent) {
            // Lets users revisit their consent choice; the item is visible only once the stored
            // flag is true.
            showConsentForm();
        } else if (item.getItemId() == R.id.removeads) {
            showRemoveAdsDialog();
        }
        return true;
    }

    // Overriding the Activity pause
    @Override
    public final void onPause() {
        // The banner is paused before the superclass call here and resumed after it in onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    // Overriding the Activity resume
    @Override
    public final void onResume() {
        super.onResume();
        if (SplashScreen.debugMode) {
            System.out.println("Inside OnResume");
        }
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public final void onStart() {
        if (SplashScreen.debugMode) {
            System.out.println("Inside OnStart");
        }
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    // Method to hide the advert
    public final void hideAdView() {
        Log.d(getString(R.string.app_name), "InsideRemoveView");
        // GONE removes the banner from layout so it leaves no empty space.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }
}
