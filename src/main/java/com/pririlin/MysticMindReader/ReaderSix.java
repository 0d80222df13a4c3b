/*
 * Runs a reading screen that shows a banner ad, an ad-consent form and a one-time in-app purchase
 * that removes ads and unlocks a solution dialog. onCreate reads the stored removal flag from
 * LicenseDatabase, adds a banner AdView to main_layout and connects a BillingClient. When ads are
 * not removed, it also requests consent information through ReaderSixConsentListener.
 * startPurchase launches billing for a product already held in skuDetailsList, and
 * onPurchasesUpdated takes the result: it stores the flag, hides the banner and acknowledges
 * purchases. The options menu shows the remove-ads and consent items based on the stored flag and
 * a shared-preferences boolean.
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

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.common.collect.ImmutableList;

import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderSixBillingListener;
import app.billing2.ReaderSixConsentListener;

import androidx.appcompat.app.AppCompatActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

@SuppressLint("NewApi")
public class ReaderSix extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Appended to the app name in the title of the remove-ads dialog.
     */
    final static String versionName = "3.13";
    //integer key for this tank
    public int adsRemovedKey = 8;
    //Saves state of ads removed
    public boolean adsRemoved = false;
    //Ad view which is created at runtime
    public AdView adView;
    public BillingClient billingManager;
    /**
     * Elapsed-realtime milliseconds of the last purchase attempt that was let through.
     * startPurchase compares against it for a 3-second debounce, and 0 means no attempt yet.
     */
    public long lastPurchaseClickTime = 0;
    public ConsentForm consentForm;
    public ArrayList productIds = new ArrayList();
    /**
     * Product details that startPurchase searches by id. If this list is empty, a purchase request
     * launches nothing.
     */
    public List<ProductDetails> skuDetailsList = new ArrayList<>();
    /**
     * Product id that onPurchasesUpdated checks purchased products against, and that both purchase
     * entry points pass to startPurchase.
     */
    public String removeAdsProductId = "mysticmindreaderremoveadsandshowsolutions";

    /**
     * Does nothing once ads are removed. It expects that.adView to exist already, which onCreate
     * ensures by creating it. The boolean picks either a plain request or one carrying
     * non-personalised extras.
     */
    public static void loadAds(ReaderSix that, Boolean showPersonalisedAds) {
        // Add Ads only if ads are not removed
        if (!that.adsRemoved) {
            AdRequest adRequest;

            if (showPersonalisedAds) {
                adRequest = new AdRequest.Builder().build();
            } else {
                // Request non-personalised ads
                Bundle extras = new Bundle();
                // With the AdMob adapter, an "npa" extra of "1" asks for non-personalised ads
                // only.
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }

            // These ids are copied into a mutable list and registered globally with MobileAds
            // before each load, so those devices receive test ads.
            List<String> testDeviceIds = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
            List<String> testDeviceIdsTemp = new ArrayList<String>();
            if (testDeviceIds != null) {
                testDeviceIdsTemp.addAll(testDeviceIds);
            }

            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIdsTemp).build());
            that.adView.loadAd(adRequest);
        }
    }

    /**
     * Stores one boolean under the given key in the private "mysticmindreader" preferences file,
     * the same file onPrepareOptionsMenu reads. apply() writes asynchronously.
     */
    public static void saveConsentChoice(Context context, String code, boolean choiceBoolean) {
        int mode = MODE_PRIVATE;
        String PREFS_FILENAME = "mysticmindreader";
        context.getSharedPreferences(PREFS_FILENAME, mode).edit().putBoolean(code, choiceBoolean).apply();
    }

    public void showConsentForm() {
        // If the URL cannot be parsed, the error is logged and null is passed on to the form
        // builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.studio.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }

        ConsentForm.Builder formBuilder = new ConsentForm.Builder(this, privacyUrl);
        formBuilder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                String code;
                boolean choiceBoolean;
                // A personalised choice stores true and a non-personalised choice stores false.
                // Choosing ad-free starts the purchase instead and stores nothing, so any earlier
                // stored value is kept.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    code = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    choiceBoolean = true;
                } else if (userPrefersAdFree) {
                    startPurchase(removeAdsProductId);
                    return;
                } else {
                    code = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    choiceBoolean = false;
                }
                saveConsentChoice(getApplicationContext(), code, choiceBoolean);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
            }

            @Override
            public void onConsentFormLoaded() {
                // The form is shown only after loading finishes. consentForm is assigned before
                // load() is called, so this callback sees the built form.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }
        });
        // Offers all three choices that onConsentFormClosed handles: personalised,
        // non-personalised and ad-free.
        formBuilder.withPersonalizedAdsOption();
        formBuilder.withNonPersonalizedAdsOption();
        formBuilder.withAdFreeOption();
        consentForm = formBuilder.build();
        consentForm.load();
    }

    @SuppressLint("NewApi")
    public void showRemoveAdsDialog() {
        // Builds a non-cancelable dialog whose title, message and button labels are each wrapped
        // in black font markup. The positive button starts the remove-ads purchase and the
        // negative button goes to DismissClickListener.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Builds the dialog title from the markup
        alertDialogBuilder.setTitle(Html.fromHtml(
                new StringBuilder("<font color=\"#000000\">")
                        .append(getResources().getString(R.string.app_name)).append(" ")
                        .append(versionName)
                .append("</font>").toString())).setCancelable(false
        ).setMessage(
                Html.fromHtml(
                        "<font color=\"#000000\">"
                                + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)
                                + "</font>"
                )
        ).setPositiveButton(
                Html.fromHtml(
                        "<font color=\"#000000\">"
                                + getResources().getString(R.string.Upgrade_alert_positive_button)
                                + "</font>"
                ),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startPurchase(removeAdsProductId);
                    }
                }
        ).setNegativeButton(Html.fromHtml(
                "<font color=\"#000000\">"
                        + getResources().getString(R.string.Upgrade_alert_negative_button)
                        + "</font>"
                ),
                new DismissClickListener()
        ).create().show();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-null list is processed. Inside it, only purchases in the
        // PURCHASED state count, so pending purchases are skipped until a later update.
        if (billingResult.getResponseCode() == BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // The flag is set only for the remove-ads product. Acknowledgement below,
                    // however, applies to every purchased item not yet acknowledged.
                    if (purchase.getProducts().contains(removeAdsProductId)) {
                        setAdsRemoved(true);
                        hideAdView();
                    }
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder();
                        acknowledgeParams.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgeParams1 = acknowledgeParams.build();
                        // The acknowledgement result comes back to onAcknowledgePurchaseResponse
                        // on this activity.
                        billingManager.acknowledgePurchase(acknowledgeParams1, this);
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            showMessageDialog(R.string.inapp_purchase_cancel);
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            showMessageDialog(R.string.inapp_purchase_restore);
            setAdsRemoved(true);
            hideAdView();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The success message appears only after acknowledgement succeeds, so purchases that were
        // already acknowledged show no message.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            showMessageDialog(R.string.inapp_purchase_success);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_six);
        // Read before the views are built, because the consent request at the end of onCreate
        // depends on it.
        adsRemoved = isAdsRemoved(adsRemovedKey);
        Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getSupportActionBar().setTitle(
                Html
                        .fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b></font>")
        );
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_six));
        TextView websiteLink = (TextView) findViewById(R.id.Dcrsd_path);
        //Opens the website in a browser
        websiteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.studio.example");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });
        ImageView btnNext = (ImageView)findViewById(R.id.imgCheckout_Submit);
        btnNext.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent mIntent = new Intent(ReaderSix.this, ReaderSix_one.class);
                startActivity(mIntent);
            }
        });
        TextView txtReaderTextContent = (TextView)findViewById(R.id.txtReaderOneTextContent);
        txtReaderTextContent.setOnClickListener(new NoOpClickListener());
        // Create the AdView.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
        layout.addView(adView);

        // The activity itself receives purchase updates. enablePendingPurchases lets the billing
        // library report pending purchases, which onPurchasesUpdated then skips.
        billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingManager.startConnection(new ReaderSixBillingListener(ReaderSix.this));
        // Consent is asked only while ads are not removed, so a user who has paid never sees the
        // consent request.
        if (!adsRemoved) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"YOUR_PUBLISHER_ID"};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderSixConsentListener(ReaderSix.this));
        }
    }

    //Shows the remove-ads item while ads are not removed and the consent item when enabled
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hidden first and then shown only if the database says ads are not removed. The database
        // is re-read each time the menu is prepared.
        menu.findItem(R.id.removeads).setVisible(false);
        if (!isAdsRemoved(adsRemovedKey))
            menu.findItem(R.id.removeads).setVisible(true);
        MenuItem showPersonalisedAds = menu.findItem(R.id.ic_show_consent);
        String preferenceKey = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
        Boolean showEUPersonalisedAds = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).getBoolean(preferenceKey, false);
        // The consent item is only ever made visible here, when the stored boolean is true; the
        // default is false when the key is absent.
        if (showEUPersonalisedAds)
            showPersonalisedAds.setVisible(true);
        return true;
    }

    public void startPurchase(String productIdRequested) {
        // Example: a click at 10000 ms followed by one at 11500 ms gives a difference of 1500, so
        // the second is ignored; a click at 13200 ms gives 3200 and passes.
        if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        }
        // The timestamp is updated before the product search, so even a request for an unknown id
        // starts a new 3-second window.
        lastPurchaseClickTime = SystemClock.elapsedRealtime();
        // The first product whose id matches launches the billing flow and ends the loop; with no
        // match, nothing happens.
        for (ProductDetails productDetail : skuDetailsList) {
            if (productIdRequested.equals(productDetail.getProductId())) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build())).build();
                billingManager.launchBillingFlow(ReaderSix.this, flowParams);
                break;
            }
        }
    }
    //Shows a purchase status message in an AlertDialog
    public void showMessageDialog(int messageID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(messageID);
        builder.setPositiveButton("OK!", new NoOpDialogClickListener());
        builder.show();
    }

    //This method returns the variable which stores the status of ads removed purchase.
    public Boolean isAdsRemoved(int Key) {
        LicenseDatabase licenseDatabase = null;
        try {
            // Create new a LicenseDatabase object
            licenseDatabase = new LicenseDatabase(this);
            // returns true if the key has been unlocked.
            Boolean lock = licenseDatabase.isLessonUnlocked(Key);
            return lock;
            // Catch an exception and display a crash report.
        } catch (Exception e) {
            CrashReportDialog crashReportDialog = new CrashReportDialog(this, e);
            crashReportDialog.showDialog();
            if (SplashScreen.debugMode)
                e.printStackTrace();
        }
        return false;
    }

    //Method to save variable status
    public void setAdsRemoved(Boolean choice) {
        LicenseDatabase licenseDatabase = null;
        try {
            // Create new a LicenseDatabase object
            licenseDatabase = new LicenseDatabase(this);
            licenseDatabase.setLesson(adsRemovedKey, choice);
            // Catch an exception and display a crash report.
        } catch (Exception e) {
            CrashReportDialog crashReportDialog = new CrashReportDialog(this, e);
            crashReportDialog.showDialog();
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
        getMenuInflater().inflate(R.menu.reader_six, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The AdView exists only once onCreate has run far enough to create it, hence the null
        // check before releasing it.
        if (adView != null) {
            adView.destroy();
        }
        System.gc();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.ic_about) {
            // Shows the about dialog with argument 0. invalidateOptionsMenu makes
            // onPrepareOptionsMenu run again and refresh item visibility.
            AboutDialogFragment changeLogDialog = AboutDialogFragment.newInstance(0);
            changeLogDialog.show(getSupportFragmentManager(), "changelog");
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.ic_solution) {
            // Purchase is asynchronous, so right after the dialog opens, the second check still
            // reads false. Only a user who has already paid gets the dialog with argument 6.
            if (!isAdsRemoved(adsRemovedKey))
                showRemoveAdsDialog();
            if (isAdsRemoved(adsRemovedKey)) {
                AboutDialogFragment changeLogDialog = AboutDialogFragment.newInstance(6);
                changeLogDialog.show(getSupportFragmentManager(), "changelog");
            }
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.ic_home) {
            Intent goHome = new Intent(ReaderSix.this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity to the front and finishes the activities
            // above it, including this one.
            goHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goHome);
        } else if (item.getItemId() == R.id.ic_show_consent) {
            showConsentForm();
        } else if (item.getItemId() == R.id.removeads) {
            showRemoveAdsDialog();
        }
        return true;
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause and resumed after the superclass resume,
        // which mirrors the activity lifecycle order.
        if (adView != null)
            adView.pause();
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
     * GONE removes the banner's space from the layout, not just its drawing, and the null check
     * covers calls made before the banner exists.
     */
    public void hideAdView() {
        Log.d(getString(R.string.app_name), "InsideRemoveView");
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

}
