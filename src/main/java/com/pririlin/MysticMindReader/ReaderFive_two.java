/*
 * Shows one reader screen with a banner ad and sells a one-time in-app product whose ownership
 * hides the banner and unlocks the solution dialog. Ownership is stored in a license database
 * under the key purchaseRequestCode. onCreate reads it, the billing callbacks write it and hide
 * the banner, and the menu handlers read it again to choose between the upgrade dialog and the
 * solution dialog. configureAds builds the ad request according to the consent choice. The consent
 * form can itself start a purchase when the user picks the ad-free option.
 */
package com.pririlin.MysticMindReader;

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
import app.billing2.CrashReportDialog;
import app.billing2.DialogClickListenerE;
import app.billing2.FiveTwoBillingListener;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderFiveTwoConsentListener;
import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ReaderFive_two extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Product id matched against purchases and against skuDetailsList when a purchase is launched.
     */
    public String productId = "mysticmindreaderremoveadsandshowsolutions";
    public BillingClient billingClient;
    /**
     * startPurchase can launch a purchase only for a product found in this list.
     */
    public List<ProductDetails> skuDetailsList = new ArrayList<ProductDetails>();
    public ArrayList purchaseList = new ArrayList();
    /**
     * Read once in onCreate. setPurchased does not update it, so configureAds still sees the old
     * value until the activity is recreated.
     */
    public boolean adsRemoved = false;
    public ConsentForm consentForm;
    public AdView adView;
    /**
     * Time of the last accepted purchase click, measured by SystemClock.elapsedRealtime. It starts
     * at 0, so the first click is accepted.
     */
    public long lastClickTime = 0;
    /**
     * Used as the row id in the license database, not as an activity request code.
     */
    public int purchaseRequestCode = 8;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // 0: OK
        if (responseCode == 0 && purchases !=null) {
            for (Purchase purchase : purchases){
                // 1: purchased
                if (purchase.getPurchaseState() == 1) {
                    // Only our own product marks the license and hides the banner, but any
                    // purchased, unacknowledged item is acknowledged just below.
                    if (purchase.getProducts().contains(productId)) {
                        setPurchased(true);
                        hideAdView();
                    }

                    // not yet acknowledged
                    if(!purchase.isAcknowledged()) {
                        // The purchase must be acknowledged or the store refunds it. The result
                        // comes back in onAcknowledgePurchaseResponse on this activity.
                        AcknowledgePurchaseParams.Builder paramsBuilder =
                                AcknowledgePurchaseParams.newBuilder();
                        paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                        AcknowledgePurchaseParams acknowledgeParams = paramsBuilder.build();
                        billingClient.acknowledgePurchase(acknowledgeParams, this);
                    }
                }
            }
        // 1: user cancelled
        } else if (responseCode == 1) {
            showMessage(R.string.inapp_purchase_cancel);
        // 7: item already owned
        } else if (responseCode == 7) {
            showMessage(R.string.inapp_purchase_restore);
            // Already owned means the user bought it before, so the local license is restored
            // without a new purchase flow.
            setPurchased(true);
            hideAdView();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The success message is shown only after acknowledgement succeeds. A failed
        // acknowledgement shows nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
            showMessage(R.string.inapp_purchase_success);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_five_two);

        // If the license lookup throws, isPurchased returns false and ads stay on.
        adsRemoved = isPurchased(purchaseRequestCode);
        String LOG_TAG = getString(R.string.app_name);

        Log.d(LOG_TAG, "Loaded data: tank = " + adsRemoved);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //set drawable
        Drawable drawable = getResources().getDrawable(R.drawable.background_header_reader_five);

        //set title
        String title = getString(R.string.app_name);
        String titleStart = "<font color=\"yellow\"><b><i>";
        String titleEnd = "</i></b></font>";
        title = titleStart + title + titleEnd;

        getSupportActionBar().setTitle(Html.fromHtml(title));

        //set drawable
        getSupportActionBar().setBackgroundDrawable(drawable);


        TextView websiteLink = findViewById(R.id.Dcrsd_path);
        websiteLink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String url = "http://www.appmaker.example";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);

            }
        });

        ImageView imgReaderFiveTwoSubmit = findViewById(R.id.imgCheckout_Submit);
        imgReaderFiveTwoSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ReaderFive_two.this, ReaderFive_three.class);
                startActivity(intent);

            }
        });

        TextView textReader = (TextView) findViewById(R.id.txtReaderOneTextContent);
        textReader.setOnClickListener(new NoOpClickListener());


        // The banner is built in code and added to the end of main_layout. Nothing loads into it
        // until configureAds runs.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        LinearLayout lnr = (LinearLayout) findViewById(R.id.main_layout);
        lnr.addView(adView);

        /*Billing Transaction code starts*/
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new FiveTwoBillingListener(this));
        /*Billing Transaction Code Ends*/

        if(!adsRemoved) {
            String publisherId = "pub-XXXXXXXXXXXXXXXX";
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {publisherId};
            consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderFiveTwoConsentListener(this));
        }


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item is hidden first and shown again only when the product is not owned, so after a
        // purchase it disappears on the next menu refresh.
        menu.findItem(R.id.removeads).setVisible(false);
        if (!isPurchased(purchaseRequestCode)) {
            menu.findItem(R.id.removeads).setVisible(true);
        }
        MenuItem show_consent = menu.findItem(R.id.ic_show_consent);
        String USER_EU_SHOW_OPTIONS_KEY = getApplicationContext().getResources().getString(R.string.userEUShowOptions);
        // The consent item is only ever made visible here, never hidden, so it stays visible once
        // this preference has been true.
        Boolean showOptions = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).getBoolean(USER_EU_SHOW_OPTIONS_KEY, false);
        if(showOptions) {
            show_consent.setVisible(true);
        }
        return true;
    }
    /**
     * Opens a new LicenseDatabase on each call. Any exception shows a crash report dialog and the
     * method returns false, so a read error counts as not purchased.
     */
    public Boolean isPurchased(int id) {
        Boolean result = false;
        LicenseDatabase database = null;
        try {
            database = new LicenseDatabase(this);
            result = database.isLessonUnlocked(id);
        } catch (Exception e) {
            new CrashReportDialog(this, (Exception) e).showDialog();
            if (SplashScreen.debugMode) {
                ((Throwable) e).printStackTrace();
            }
        }
        return result;
    }


    public void startPurchase(String sku) {
        // elapsedRealtime counts from boot and does not change when the wall clock changes, so the
        // 3-second guard cannot be skipped by a clock change. Example: an accepted click at 10000
        // ms and another at 11500 ms gives 1500 < 3000, so the second is ignored.
        long now = SystemClock.elapsedRealtime();
        long interval = 3000; // 3seconds
        if (now - lastClickTime < interval) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        }
        // Updated only when a click is accepted. Ignored clicks do not extend the window.
        lastClickTime = SystemClock.elapsedRealtime();

        // If the list is empty or has no matching id, the loop ends and nothing is launched, with
        // no message.
        for (ProductDetails productDetails : skuDetailsList) {
            if (sku.equals(productDetails.getProductId())) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
                billingClient.launchBillingFlow(this, billingFlowParams);
                break;
            }
        }
    }



    /**
     * Writes the flag under purchaseRequestCode. A write error shows a crash report dialog and
     * leaves the stored value unchanged.
     */
    public void setPurchased(Boolean purchased) {
        LicenseDatabase database = null;
        int id = purchaseRequestCode;
        try {
            database = new LicenseDatabase(this);
            database.setLesson(id, purchased);
        } catch (Exception e) {
            new CrashReportDialog(this, (Exception) e).showDialog();
            if (SplashScreen.debugMode) {
                ((Throwable) e).printStackTrace();
            }
        }
    }

    public void hideAdView(){
        String LOG_TAG = getString(R.string.app_name);
        Log.d(LOG_TAG, "InsideRemoveView");
        if(adView!=null) {
            // GONE also frees the banner's space in the layout. The AdView is not destroyed until
            // onDestroy.
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reader_five, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ic_about) {
            AboutDialogFragment changeLog = AboutDialogFragment.newInstance(0);
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the removeads and
            // consent items reflect the current license and preference.
            changeLog.show(getSupportFragmentManager(), "changelog");
            invalidateOptionsMenu();
            return true;

        }

        if (item.getItemId() == R.id.ic_solution) {
            // Non-owners get the upgrade dialog. Owners get the solution dialog with index 5.
            if (!isPurchased(purchaseRequestCode)) {
                showRemoveAdsDialog();
            }

            if (isPurchased(purchaseRequestCode)) {
                AboutDialogFragment changeLog = AboutDialogFragment.newInstance(5);
                changeLog.show(getSupportFragmentManager(), "changelog");
            }
            invalidateOptionsMenu();
            return true;
        }

        if (item.getItemId() == R.id.ic_home) {
            Intent intent = new Intent(this,
                    MainActivity.class);
            // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities
            // above it, this one included.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(item.getItemId() == R.id.ic_show_consent){
            showConsentForm();
        }
        else if (item.getItemId() == R.id.removeads) {
            // Remove ads
            showRemoveAdsDialog();
        }

        // Returning true consumes every menu item, including ids not handled above.
        return true;
    }


    public void showConsentForm() {
        URL privacyUrl;
        try {
            privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            // On failure the builder gets a null privacy URL.
            privacyUrl = null;
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Consent form was closed
                String USER_EU_SHOW_OPTIONS_VALUE = null;
                boolean personalizedAds = true;
                // Both personalized and non-personalized choices save the flag under the
                // userEUShowOptionsValue key, holding true for personalized and false otherwise.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    USER_EU_SHOW_OPTIONS_VALUE = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    personalizedAds = true;
                } else {
                    //No personalized ads. Check for non-personalized ads.
                    if (userPrefersAdFree) {
                        // The ad-free choice starts the purchase and returns before anything is
                        // stored, so no consent value is saved on this path. The 3-second purchase
                        // guard still applies.
                        startPurchase(productId);
                        return;
                    } else {
                        USER_EU_SHOW_OPTIONS_VALUE = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                        personalizedAds = false;
                    }
                }
                storeConsentChoice(getApplicationContext(), USER_EU_SHOW_OPTIONS_VALUE, personalizedAds);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.
                Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
            }

            @Override
            public void onConsentFormLoaded() {
                // Consent form was loaded.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }
        });

        // All three options appear on the form. The ad-free option leads to startPurchase in
        // onConsentFormClosed.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();
        consentForm = builder.build();
        consentForm.load();
    }

    public static void storeConsentChoice(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Static, but needs the activity for its adsRemoved flag and its banner, so it must run after
     * onCreate has created adView.
     */
    public static void configureAds(ReaderFive_two context, Boolean personalizedAds) {
        // load ads if not removed
        if (!context.adsRemoved) {
            AdRequest.Builder builder = null;
            if (personalizedAds) {
                builder = new AdRequest.Builder();
            } else {
                Bundle extras = new Bundle();
                // Sending npa = 1 in the AdMob adapter extras asks for non-personalized ads.
                extras.putString("npa", "1");
                builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras); // non-personalized ads
            }

            List<String> testDevices = java.util.Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794", "8A1644F6BABC8FED8C8963EB384B9F11");
            ArrayList deviceIds = new ArrayList();
            if (testDevices != null) {
                deviceIds.addAll(testDevices);
            }
            // The request configuration applies to every ad request in the app, not only this
            // banner.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceIds).build());

            AdRequest adRequest = builder.build();
            context.adView.loadAd(adRequest);
        }
    }

    public void showRemoveAdsDialog(){
        AlertDialog.Builder remove_ads_dialog = new AlertDialog.Builder(this);

        String app_name = getResources().getString(R.string.app_name);

        String version = "3.13";

        // Black font tags keep the text readable whatever the dialog theme's colors are. The title
        // shows the app name followed by a fixed version string.
        remove_ads_dialog.setTitle(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(app_name).append(" ").append(version).append("</font>").toString())).setCancelable(false);
        remove_ads_dialog.setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>"));
        // The dialog cannot be cancelled, so the user must press one of its two buttons. The
        // positive button starts the purchase, subject to the 3-second guard.
        remove_ads_dialog.setPositiveButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPurchase(productId);
            }

        });
        remove_ads_dialog.setNegativeButton(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>"), new NoOpDialogListener());
        remove_ads_dialog.create().show();
    }



    public void showMessage(int resource){
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(resource);
        // Shows a dialog with only a title and one OK button. The resource id sets the title, not
        // the message.
        build.setPositiveButton("OK!", new DialogClickListenerE()).show();
    }







    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Do not remove super call
        super.onActivityResult(requestCode, resultCode, intent);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

        // Only asks the runtime to collect garbage. When that happens is not guaranteed.
        System.gc();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses the banner before the activity pauses. onResume resumes it after the activity
            // resumes, which keeps the calls in matching order.
            adView.pause();
        }
        super.onPause();
    }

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
    public void onStart() {
        // Logging to standard output happens only when SplashScreen.debugMode is set.
        if (SplashScreen.debugMode) {
            System.out.println("Inside OnStart");
        }

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }


}
