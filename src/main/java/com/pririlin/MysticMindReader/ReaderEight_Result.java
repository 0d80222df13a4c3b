/*
 * Shows a number built from five card flags passed in the launching Intent, and puts a solution
 * dialog behind an in-app purchase that also removes a banner ad. onCreate reads the unlock flag
 * from LicenseDatabase, builds the views, adds the AdView, connects the BillingClient and, while
 * ads are not removed, asks for consent information. A purchase goes from launchPurchase through
 * the billing flow into onPurchasesUpdated, which stores the unlock, hides the ad and acknowledges
 * it; onAcknowledgePurchaseResponse then tells the user it succeeded. The consent form can also
 * start that purchase or save the user's ad choice in shared preferences.
 */
package com.pririlin.MysticMindReader;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import app.billing2.AboutDialogFragment;
import app.billing2.CrashReportDialog;
import app.billing2.DialogIgnoreListener;
import app.billing2.EightBillingSetupListener;
import app.billing2.LicenseDatabase;
import app.billing2.ReaderEightResultConsentListener;
import androidx.appcompat.app.AppCompatActivity;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;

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

import com.android.billingclient.api.BillingClient;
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
public class ReaderEight_Result extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Boxed Booleans; each is read with == true in onCreate, which auto-unboxes, so a null here
     * would throw.
     */
    public Boolean card1, card2, card3, card4, card5;
    public AdView adView;

    /**
     * Sets every card flag to false so the auto-unboxing comparisons in onCreate never see null
     * when an Intent extra is absent.
     */
    public ReaderEight_Result() {
        card1 = false;
        card2 = false;
        card3 = false;
        card4 = false;
        card5 = false;
    }

    /**
     * Cached unlock state read once in onCreate; it decides whether ads load and whether consent
     * is requested, and is not refreshed after a purchase.
     */
    public boolean adsRemoved = false;

    /**
     * Shows a title-only alert with a single OK button whose listener is a DialogIgnoreListener.
     */
    public void showMessage(int resID) {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);

        dlg.setTitle(resID);
        dlg.setPositiveButton("OK!", new DialogIgnoreListener());
        dlg.show();
    }
    /**
     * Timestamp in SystemClock.elapsedRealtime milliseconds of the last accepted purchase click; 0
     * lets the first click through.
     */
    public long lastPurchaseClickTime = 0L;

    /**
     * Asks LicenseDatabase whether the given slot is unlocked. If opening or querying it throws,
     * it shows a crash report dialog and returns false, so a failure reads as not purchased.
     */
    public Boolean isPurchased(int lesson) {
        Boolean value = false;

        LicenseDatabase provider = null;
        try {
            provider = new LicenseDatabase(this);
            value = provider.isLessonUnlocked(lesson);
        }
        catch (Exception e) {
            new CrashReportDialog(this, e).showDialog();

            if (SplashScreen.debugMode)
                e.printStackTrace();
        }
        finally {
            provider = null;
        }

        return value;
    }


    /**
     * Writes the unlock state for purchaseSlot rather than for a caller-chosen slot; failures show
     * a crash report dialog and are otherwise swallowed.
     */
    public void setPurchased(Boolean state) {
        int lesson = purchaseSlot;

        LicenseDatabase provider = null;
        try {
            provider = new LicenseDatabase(this);
            provider.setLesson(lesson, state);
        }
        catch (Exception e) {
            new CrashReportDialog(this, e).showDialog();

            if (SplashScreen.debugMode)
                e.printStackTrace();
        }
        finally {
            provider = null;
        }
    }

    /**
     * Stores one boolean in the same private "mysticmindreader" preferences file that
     * onPrepareOptionsMenu reads; apply() writes asynchronously.
     */
    public static void saveConsentChoice(Context context, String key, boolean value) {
        context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public ArrayList skus=new ArrayList();
    /**
     * Product details matched by launchPurchase; while this list is empty no billing flow can
     * start.
     */
    public List<ProductDetails> skuObjsList = new ArrayList<ProductDetails>();

    public String removeAdsSku = "mysticmindreaderremoveadsandshowsolutions";
    /**
     * LicenseDatabase slot for this screen's unlock; isPurchased, setPurchased and the menu all
     * use it.
     */
    public int purchaseSlot = 8;
    public BillingClient billingHelper;

    /**
     * Loads a banner into adView unless adsRemoved is set. The caller must have created adView
     * first, which onCreate does before it starts billing and consent.
     */
    public static void initAds(ReaderEight_Result readerEight_result, Boolean personalized) {
        if (!readerEight_result.adsRemoved){

            AdRequest adRequest;

            if (personalized) {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adRequest = adRequestBuilder.build();
            } else {
                //For sending NPA:
                Bundle extras = new Bundle();
                // The "npa" extra set to "1" asks the AdMob adapter for non-personalized ads.
                extras.putString("npa", "1");
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
                adRequest = adRequestBuilder.build();
            }

            // Register the test devices
            final List<String> testDevices = Arrays.asList("F20CCC28CE2EE73CCA6D2F26E6D03794",
                    "8A1644F6BABC8FED8C8963EB384B9F11");

            // Copies the fixed device IDs into a mutable list for the request configuration; the
            // null check can never fail because Arrays.asList never returns null.
            ArrayList testDeviceIds = new ArrayList();
            if (testDevices != null) {
                testDeviceIds.addAll(testDevices);
            }
            // Sets the global MobileAds request configuration before the ad request.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

            // Loading is asynchronous; the banner only appears after adView has been added to the
            // layout.
            readerEight_result.adView.loadAd(adRequest);

        }
    }

    /**
     * Shows the consent form.
     */
    public ConsentForm consentForm;

    /**
     * Builds and loads the consent form with personalized, non-personalized and ad-free options.
     * load() is asynchronous, and the form is shown only from onConsentFormLoaded.
     */
    public void showConsentForm() {

        URL privacyUrl = null;

        try {
            privacyUrl = new URL("http://www.studio.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.

                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // A personalized choice stores true under the key named by
                            // R.string.userEUShowOptionsValue.
                            saveConsentChoice(getApplicationContext(), getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue), true);
                        }else if (userPrefersAdFree) {
                            // Choosing the ad-free option starts the remove-ads purchase; no
                            // preference is saved on this path.
                            launchPurchase(removeAdsSku);
                        } else {
                            // Any other choice, in practice non-personalized, stores false under
                            // the same key.
                            saveConsentChoice(getApplicationContext(), getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue), false);
                        }
                    }

                    // Showing only after loading finishes keeps show() from running on a form that
                    // isn't ready.
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form is loaded and ready to be displayed.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Log.d(getString(R.string.app_name), "Error loading consent form: " + errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }
                });
        // Enables all three options, so onConsentFormClosed can receive any of the three outcomes
        // handled above.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        builder.withAdFreeOption();
        consentForm = builder.build();

        consentForm.load();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_eight__result);

        // Reads the unlock before any ad or consent work so that those steps can be skipped for
        // buyers.
        adsRemoved = isPurchased(purchaseSlot);

        Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);

        Intent readerEight_intent = getIntent();

        // Each hasExtra check keeps the constructor's false when the caller omitted that card.
        if(readerEight_intent.hasExtra("Card1")){

            card1 = readerEight_intent.getBooleanExtra("Card1", false);
        }
        if(readerEight_intent.hasExtra("Card2")){

            card2 = readerEight_intent.getBooleanExtra("Card2", false);
        }
        if(readerEight_intent.hasExtra("Card3")){

            card3 = readerEight_intent.getBooleanExtra("Card3", false);
        }
        if(readerEight_intent.hasExtra("Card4")){

            card4 = readerEight_intent.getBooleanExtra("Card4", false);
        }
        if(readerEight_intent.hasExtra("Card5")){

            card5 = readerEight_intent.getBooleanExtra("Card5", false);
        }


        /** Action Bar Background */
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Full-screen flag hides the status bar while the action bar stays visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setTitle(android.text.Html.fromHtml("<font color=\"yellow\"><b><i>"+ getString(R.string.app_name)+"</i></b></font>"));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_eight));


        // Tapping this text opens the studio website in an external browser through ACTION_VIEW.
        TextView tv_Dcrsd_path= (TextView) findViewById(R.id.Dcrsd_path);
        tv_Dcrsd_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri website_http =Uri.parse("http://www.studio.example");
                Intent Dcrsd_http= new Intent(Intent.ACTION_VIEW, website_http);
                startActivity(Dcrsd_http);
            }
        });


        // Each card adds a distinct power of two (1, 2, 4, 8, 16), so the five flags form a binary
        // number from 0 to 31. For example, cards 1, 3 and 5 set give 1 + 4 + 16 = 21.
        TextView txtAnswer = (TextView) findViewById(R.id.txtAnswer);
        int sum = 0;
        if(card1 == true){
            sum = sum+1;
        }
        if(card2 == true){

            sum = sum+2;
        }
        if(card3 == true){
            sum = sum+4;
        }
        if(card4 == true){
            sum = sum+8;
        }
        if(card5 == true){
            sum = sum+16;
        }
        txtAnswer.setText(String.valueOf(sum));




        // Returns to ReaderEight; FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing
        // ReaderEight instance, including this one.
        ImageView retry = (ImageView) findViewById(R.id.imgRetry);
        retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent_ReaderEight = new Intent(getApplicationContext(), ReaderEight.class);
                intent_ReaderEight.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_ReaderEight);
            }
        });

        ImageView btnSolution = (ImageView) findViewById(R.id.imgShowSolution);
        btnSolution.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Not unlocked: offer the purchase. The second check below re-reads the database;
                // the billing flow is asynchronous, so at most one branch runs per tap.
                if (!isPurchased(purchaseSlot)) {

                    showUpgradeDialog();
                }
                if (isPurchased(purchaseSlot)) {

                    // Argument 8 selects the content AboutDialogFragment shows for this screen;
                    // the about menu item passes 0.
                    AboutDialogFragment changeLog = AboutDialogFragment.newInstance(8);
                    changeLog.show(getSupportFragmentManager(), "changelog");
                }
            }
        });

        // The banner is created in code and appended to main_layout, so it sits below the other
        // views in that layout.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        LinearLayout linLayout;
        linLayout = (LinearLayout)findViewById(R.id.main_layout);
        linLayout.addView(adView);

        // This activity is the purchases listener, so onPurchasesUpdated receives results;
        // enablePendingPurchases lets pending purchases arrive, and they are skipped there because
        // their state isn't PURCHASED.
        billingHelper = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // Connecting is asynchronous; EightBillingSetupListener receives the connection result.
        billingHelper.startConnection(new EightBillingSetupListener(this));

        /** Check AdMob Consent **/
        if (!adsRemoved) {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000"};
            // Only non-buyers need consent; ReaderEightResultConsentListener receives the update
            // result with this activity.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ReaderEightResultConsentListener(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Hides remove-ads first and shows it again only when the slot is still locked, so the
        // item's visibility follows the stored state each time the menu is prepared.
        MenuItem item2 = menu.findItem(R.id.removeads);
        item2.setVisible(false);

        if (!isPurchased(purchaseSlot)) {

            MenuItem item = menu.findItem(R.id.removeads);
            item.setVisible(true);
        }

        MenuItem itemShowConsent = menu.findItem(R.id.ic_show_consent);

        final String userEUShowOptions = getApplicationContext().getResources().getString(R.string.userEUShowOptions);

        final SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
        // Missing preference reads as false; only a stored true makes the consent item visible
        // here.
        Boolean userEUShowOptionsValue = sharedPref.getBoolean(userEUShowOptions, false);

        if (userEUShowOptionsValue){
            itemShowConsent.setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.removeads:
                showUpgradeDialog();
                break;
            case R.id.ic_about:
                AboutDialogFragment changeLog = AboutDialogFragment.newInstance(0);
                changeLog.show(getSupportFragmentManager(), "changelog");
                // Forces onPrepareOptionsMenu to run again so the menu reflects the current unlock
                // state.
                this.invalidateOptionsMenu();
                break;
            case R.id.ic_solution:
                if (!isPurchased(purchaseSlot)) {

                    showUpgradeDialog();

                }
                // Shows the solution only if the unlock is already stored; a purchase started just
                // above finishes later in onPurchasesUpdated.
                if (isPurchased(purchaseSlot)) {

                    AboutDialogFragment changeLogNew = AboutDialogFragment.newInstance(8);
                    changeLogNew.show(getSupportFragmentManager(), "changelog");
                }
                this.invalidateOptionsMenu();
                break;
            case R.id.ic_show_consent:
                showConsentForm();
                break;
            case R.id.ic_home:{
                Intent intent_MainActivity = new Intent(this, MainActivity.class);
                intent_MainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_MainActivity);
                break;}
            case R.id.ic_replay: {
                Intent intent_ReaderEight = new Intent(this, ReaderEight.class);
                intent_ReaderEight.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_ReaderEight);

                break;}
            default:
                break;

        }

        // Returns true for every item, including unknown ones, so the menu event is always treated
        // as handled.
        return true;

    }

    @Override
    public void onBackPressed() {
        // Doesn't call super, so Back never just finishes this activity; it goes to MainActivity,
        // and CLEAR_TOP removes the activities above an existing MainActivity.
        Intent intent_MainActivity = new Intent(this, MainActivity.class);
        intent_MainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_MainActivity);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reader_eight__result, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Destroys the banner to release its resources; adView is null if onCreate did not get
        // that far.
        if (adView != null) {
            adView.destroy();
        }
        System.gc();

    }

    @Override
    public void onPause() {

        // Pauses the ad before super.onPause(), mirroring onResume, which resumes it after
        // super.onResume().
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(SplashScreen.debugMode){
            System.out.println("Inside OnResume");
        }

        if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onStart()
    {
        if(SplashScreen.debugMode){
            System.out.println("Inside OnStart");
        }

        super.onStart();
    }

    @Override
    public void onStop()
    {
        // Call the superclass method first
        super.onStop();
    }

    /**
     * Only hides the banner; the AdView stays in the layout and is destroyed in onDestroy.
     */
    public void hideAdView(){
        Log.d(getString(R.string.app_name), "InsideRemoveView");
        if(adView!=null) {
            adView.setVisibility(View.GONE);

        }
  }


    /**
     * Ignores clicks within 3000 ms of the last accepted one. For example, clicks at 10000 and
     * 11500 ms differ by 1500, so the second is dropped and the timestamp stays 10000. An accepted
     * click updates the timestamp even when no product matches, and then nothing launches.
     */
    public void launchPurchase(String sku) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPurchaseClickTime < 3000) {

            Log.d(getString(R.string.app_name), "Purchase click cancelled");
        } else {

            lastPurchaseClickTime = now;
            for (ProductDetails skuObj : skuObjsList) {
                // Looks up the sku's ProductDetails and launches the billing flow for the first
                // match only.
                if(sku.equals(skuObj.getProductId())) {
                    BillingFlowParams request = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuObj).build())).build();


                    billingHelper.launchBillingFlow(this, request);
                    break;

                }
            }
        }
    }

    /**
     * Modal confirmation; cancelable is false, so only its two buttons close it. The positive
     * button starts the remove-ads purchase and the negative one does nothing.
     */
    public void showUpgradeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Html.fromHtml(
                new StringBuilder("<font color=\"#000000\">")
                        .append(getResources().getString(R.string.app_name))// appName
                        .append(" ")
                        .append("3.13").append("</font>").toString())).setCancelable(false
        ).setMessage(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.Upgrade_alert_message_remove_advertisement)).append("</font>").toString()))
                .setPositiveButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.Upgrade_alert_positive_button)).append("</font>").toString()), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        launchPurchase(removeAdsSku);
                    }
                }).setNegativeButton(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.Upgrade_alert_negative_button)).append("</font>").toString()),new NoOpClickListener())
                .create()
                .show();
    }

    /**
     * Response code 0 is BillingResponseCode.OK. Each PURCHASED entry containing removeAdsSku
     * unlocks the slot and hides the banner. Any unacknowledged PURCHASED entry is acknowledged
     * with this activity as the listener. Codes other than OK, cancel and already-owned are
     * ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode ==  0 && purchases != null) {

            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.getProducts().contains(removeAdsSku)) {
                        setPurchased(true);
                        hideAdView();
                    }

                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder acknowledgePurchaseParamsBuilder = AcknowledgePurchaseParams.newBuilder();
                        acknowledgePurchaseParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());

                        AcknowledgePurchaseParams acknowledgePurchaseParams = acknowledgePurchaseParamsBuilder.build();
                        billingHelper.acknowledgePurchase(acknowledgePurchaseParams, this);

                    }
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            showMessage(R.string.inapp_purchase_cancel);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already owned is treated as a restore: the unlock is stored again and the banner
            // hidden, without acknowledging.
            showMessage(R.string.inapp_purchase_restore);
            setPurchased(true);
            hideAdView();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Called after acknowledgePurchase in onPurchasesUpdated; only an OK result shows the
        // success message, and other results show nothing.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            showMessage(R.string.inapp_purchase_success);
        }
    }
}
