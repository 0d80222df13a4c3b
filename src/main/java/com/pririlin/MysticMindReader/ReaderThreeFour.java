/*
 * Runs one screen of the reading sequence, with a banner ad and a one-time purchase that removes
 * ads and unlocks solutions. onCreate reads the unlocked state from LicenseDatabase under
 * lessonId, builds the banner, starts the billing connection and, only while still locked, asks
 * for consent information. A purchase can start from the options menu, the upgrade dialog or the
 * consent form's ad-free choice; each goes through purchaseProduct to launchBillingFlow, and
 * onPurchasesUpdated then stores the unlock, hides the banner and acknowledges the purchase. The
 * options menu is rebuilt from the database and from the "mysticmindreader" preferences file,
 * which the consent form's close handler writes.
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
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.billing2.AboutDialogFragment;
import app.billing2.LicenseDatabase;
import app.billing2.CrashReportDialog;
import app.billing2.DialogClickListenerI;
import app.billing2.ReaderThreeFourBillingListener;
import app.billing2.ReaderThreeFourConsentListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.common.collect.ImmutableList;

@SuppressLint("NewApi")
public class ReaderThreeFour extends AppCompatActivity implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Created in onCreate, so it is null before then; hideAdView, onPause, onResume and onDestroy
     * all check for null before using it.
     */
    public AdView adView;

    public BillingClient billingManager;
    /**
     * Only onCreate assigns this, from the database, so a purchase made later on this screen does
     * not change it; initAds and the consent request in onCreate read it.
     */
    public boolean adsRemoved = false;
    public ConsentForm consentForm;
    /**
     * Elapsed-realtime timestamp of the last purchase click that was accepted; 0 lets the first
     * click through, and purchaseProduct uses it to ignore repeat clicks.
     */
    public long lastPurchaseClickTime = 0L;
    public ArrayList purchases = new ArrayList();
    /**
     * purchaseProduct only searches this list, so a product id with no matching entry here
     * launches no billing flow.
     */
    public List<ProductDetails> productDetailsList = new ArrayList();
    /**
     * The product that purchaseProduct is asked to buy, and the id that onPurchasesUpdated looks
     * for before storing the unlock.
     */
    public String itemId = "mysticmindreaderremoveadsandshowsolutions";
    /**
     * Key under which LicenseDatabase stores and reports the unlocked state for this screen.
     */
    public int lessonId = 8;
    /**
     * Copied from the incoming "RandomNum" extra and passed on to the result screen; it stays 0
     * when the extra is absent.
     */
    public int randomNumber = 0;

    /**
     * Loads nothing once ads are removed; otherwise it builds a personalized or non-personalized
     * request, registers test devices and loads the banner, so adView must already exist (after
     * onCreate).
     */
    public static void initAds(ReaderThreeFour activity, Boolean personalized) {

        if (!activity.adsRemoved) {
            AdRequest adRequest;
            if (personalized) {
                AdRequest.Builder builder;
                builder = new AdRequest.Builder();
                adRequest = builder.build();

            } else {

                // Request non-personalized ads
                Bundle extras = new Bundle();
                // The "npa" = "1" network extra, passed to the AdMob adapter, asks for
                // non-personalized ads.
                extras.putString("npa", "1");
                AdRequest.Builder builder;
                builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
                adRequest = builder.build();
            }
            String HUAWEI_KM3_TEST_DEVICE_ID = "8A1644F6BABC8FED8C8963EB384B9F11";

            String ONEPLUS_7T_PRO_DEVICE_ID = "F20C2D08B09594667451A2B5A39C2D31";

            List deviceIds = Arrays.asList(ONEPLUS_7T_PRO_DEVICE_ID,HUAWEI_KM3_TEST_DEVICE_ID);
            ArrayList listDeviceIds;
            listDeviceIds = new ArrayList();
            if (deviceIds != null) {
                listDeviceIds.addAll(deviceIds);
            }
            // The request configuration applies to all later ad requests, so it is set before
            // loadAd below.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(listDeviceIds).build());

            activity.adView.loadAd(adRequest);
        }
    }


    /**
     * Writes to the same private preferences file that onPrepareOptionsMenu reads; apply() writes
     * in the background and does not wait for the disk.
     */
    public static void saveConsentChoice(Context context, String key, boolean show) {
        context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE).edit().putBoolean(key, show).apply();
    }

    /**
     * Builds a form offering personalized, non-personalized and ad-free choices; load() works
     * asynchronously and the form is only shown from onConsentFormLoaded, which reads the
     * consentForm field.
     */
    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.sample-studio.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }
        ConsentForm.Builder formBuilder = new ConsentForm.Builder(this, privacyUrl);
        ConsentFormListener consentFormListener= new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                String prefKey;
                boolean showOptions;

                // PERSONALIZED stores true, the ad-free choice starts the purchase and stores
                // nothing, and any other result stores false, all under the same preference key.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    prefKey = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    showOptions = true;
                } else if (userPrefersAdFree) {
                    purchaseProduct(itemId);
                    return;
                } else {
                    prefKey = getApplicationContext().getResources().getString(R.string.userEUShowOptionsValue);
                    showOptions = false;
                }
                saveConsentChoice(getApplicationContext(), prefKey, showOptions);
            }

            @Override
            public void onConsentFormOpened() {
            }

            @Override
            public void onConsentFormLoaded() {
                // Relies on consentForm having been assigned before load() was called.
                consentForm.show();
            }


            @Override
            public void onConsentFormError(String str) {
                Log.d(getString(R.string.app_name), "Error loading consent form: " + str);
            }

        };

        formBuilder.withListener(consentFormListener);
        formBuilder.withPersonalizedAdsOption();

        formBuilder.withNonPersonalizedAdsOption();
        formBuilder.withAdFreeOption();
        consentForm = formBuilder.build();

          // Must come after build() has stored the form in consentForm, because the loaded
          // callback shows it through that field.
          consentForm.load();

    }

    /**
     * Not cancelable, so the user has to pick a button; the positive button starts the purchase
     * and the negative button only closes the dialog.
     */
    @SuppressLint("NewApi")
    public void showRemoveAdsDialog() {

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
         // Title, message and buttons are all wrapped in font tags and passed through
         // Html.fromHtml so they render in black.
         ad = ad.setTitle(Html.fromHtml(new StringBuilder("<font color=\"#000000\">").append(getResources().getString(R.string.app_name)).append(" ").append("3.13").append("</font>").toString())).setCancelable(false);
         ad.setMessage(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_message_remove_advertisement) + "</font>"));
         ad.setPositiveButton((Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_positive_button) + "</font>")), new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 purchaseProduct(itemId);
             }
         });
         ad.setNegativeButton((Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.Upgrade_alert_negative_button) + "</font>")), new ReaderThreeFourNoOpDialogListener());
        AlertDialog alertDialog = ad.create();
        alertDialog.show();

    }

    /**
     * Called by the billing client after launchBillingFlow; result codes other than the three
     * handled here are ignored without a message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        int result = billingResult.getResponseCode();

        if (result == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            for (Purchase p : purchaseList) {
                // Check if purchase is in a Purchased state
                // Make sure to check this *before* acknowledging the purchase
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // A purchase only unlocks this screen when it contains itemId, but any
                    // purchase in the purchased state is still acknowledged below.
                    if (p.getProducts().contains(itemId)) {
                        savePurchaseState(true);
                        hideAdView();
                    }
                    // Check if acknowledgement has occurred
                    if (!p.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams
                                .newBuilder();
                        paramsBuilder.setPurchaseToken(p.getPurchaseToken());
                        AcknowledgePurchaseParams params = paramsBuilder.build();
                        // Passing this activity as the listener sends the outcome to
                        // onAcknowledgePurchaseResponse, which shows the success message.
                        billingManager.acknowledgePurchase(params, this);

                    }
                }
            }
        } else if (result == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            showMessageDialog(R.string.inapp_purchase_cancel);
        } else if (result == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Handle the case where the product has already been purchased.
            showMessageDialog(R.string.inapp_purchase_restore);
            // Stores the unlock locally again, so an owned item found here unlocks the screen even
            // if the local record was missing.
            savePurchaseState(true);
            hideAdView();
        }

    }
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // The success message appears only after an acknowledgement succeeds, so a purchase that
        // was already acknowledged shows no message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            showMessageDialog(R.string.inapp_purchase_success);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reader_threefour);
        // Read once per screen creation; it decides below whether consent information is requested
        // at all.
        adsRemoved = isPurchased(lessonId);

        Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"yellow\"><b><i>" + getString(R.string.app_name) + "</i></b>" + "</font>"));
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.background_header_reader_three));
        Intent i = getIntent();
        // My random Number code segment
        if (i.hasExtra("RandomNum")){
            randomNumber = i.getIntExtra("RandomNum",0);
        }

        TextView urlWebLink = (TextView) findViewById(R.id.Dcrsd_path);
        urlWebLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Uri teamStudioUri = Uri.parse("http://www.sample-studio.example");
                Intent teamStudioIntent = new Intent(Intent.ACTION_VIEW, teamStudioUri);
                startActivity(teamStudioIntent);
            }
        });

        ImageView buttonContinue = (ImageView) findViewById(R.id.imgCheckout_Submit);
        buttonContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReaderThreeFour.this, ReaderThree_Result.class);
                intent.putExtra("RandomNum",randomNumber);

                startActivity(intent);

            }
        });

        TextView dummyTextView = (TextView) findViewById(R.id.txtReaderOneTextContent);
        // Setting a listener makes the text view clickable, but the listener's body is empty, so a
        // click does nothing.
        dummyTextView.setOnClickListener(new ReaderThreeFourNoOpViewClickListener());
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        // The ad unit id has to be set before initAds calls loadAd.
        adView.setAdUnitId("YOUR_AD_UNIT_ID");

        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
        // Appended as the last child of main_layout; it takes no space until an ad has loaded.
        layout.addView(adView);

        // Billing
        billingManager = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        // Start connection to Google Play
        billingManager.startConnection(new ReaderThreeFourBillingListener(this));
        // Once unlocked, no consent request is made here, and initAds would skip loading in any
        // case.
        if(!adsRemoved) {
            ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"YOUR_PUBLISHER_ID"}, new ReaderThreeFourConsentListener(this));

        }


    }

    /**
     * GONE also frees the banner's layout space; called after a purchase or restore, and guarded
     * for calls made before onCreate has created the view.
     */
    public void hideAdView() {
        Log.d(getString(R.string.app_name), "InsideRemoveView");
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reader_one, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        System.gc();
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Hidden first and shown only while the database reports the screen locked; this runs
        // again on every invalidateOptionsMenu call.
        menu.findItem(R.id.removeads).setVisible(false);
        if (!isPurchased(lessonId)) {
            menu.findItem(R.id.removeads).setVisible(true);
        }
        MenuItem showConsentMenItem = menu.findItem(R.id.ic_show_consent);
        SharedPreferences preferences;
        boolean userEUPref;
        String showOptionsKey = ReaderThreeFour.this.getApplicationContext().getResources().getString(R.string.userEUShowOptions);
        Context context = getApplicationContext();
        preferences = context.getSharedPreferences("mysticmindreader", Context.MODE_PRIVATE);
        // A missing key reads as false; this method only ever makes the consent item visible, so
        // otherwise its visibility is whatever the menu resource sets.
        userEUPref = preferences.getBoolean(showOptionsKey, false);
        if (userEUPref) {
            showConsentMenItem.setVisible(true);

        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.ic_about) {
            AboutDialogFragment.newInstance(0).show(getSupportFragmentManager(), "changelog");
            // Forces onPrepareOptionsMenu to run again, so menu visibility follows the latest
            // database state.
            invalidateOptionsMenu();

            return true;
        } else if (id == R.id.ic_solution) {

            // Two independent database reads rather than an else: a locked screen shows only the
            // upgrade dialog and an unlocked one only the solution dialog.
            if(!isPurchased(lessonId)) {
                showRemoveAdsDialog();
            }
            if (isPurchased(lessonId)) {
                AboutDialogFragment.newInstance(3).show(getSupportFragmentManager(), "changelog");
            }
            invalidateOptionsMenu();
            return true;
        }  else if (id == R.id.ic_home) {
            Intent intentMain = new Intent(this, MainActivity.class);
            // With CLEAR_TOP, an existing MainActivity is brought forward and the activities above
            // it are finished.
            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To clean up all activities
            startActivity(intentMain);
        } else if (id == R.id.ic_show_consent) {
            showConsentForm();
        } else if (id == R.id.removeads) {
            showRemoveAdsDialog();
        }

        // Every branch ends up returning true, including ids not listed above, so the click is
        // always treated as handled.
        return true;
    }


    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // The banner is paused before the superclass call and resumed in onResume after it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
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



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Example: a click at 10000 ms is accepted; one at 11500 ms gives 1500 < 3000 and is ignored;
     * one at 13000 ms is accepted. The timestamp is updated before the search, so a click that
     * matches no product still starts the three-second window.
     */
    public void purchaseProduct(String productId) {
        // Ignore repeated clicks within three seconds
        if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000L) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        }
        lastPurchaseClickTime = SystemClock.elapsedRealtime();

        for (ProductDetails pd : productDetailsList) {
            if (productId.equals(pd.getProductId())) {

                BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd).build())).build();
                billingManager.launchBillingFlow(this, params);
                // Launches at most one flow, for the first entry whose id matches.
                break;
            }
        }
    }
    /**
     * Shows the string resource as the dialog title only, with a single OK button.
     */
    public void showMessageDialog(int stringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReaderThreeFour.this);
        builder.setTitle(stringId);
        builder.setPositiveButton("OK!", new DialogClickListenerI());
        builder.show();

    }
    /**
     * Opens a new LicenseDatabase on every call; if that throws, it shows a crash report dialog
     * and returns FALSE, so the screen is treated as locked.
     */
    public Boolean isPurchased(int lessonId) {
        try {
            LicenseDatabase db = new LicenseDatabase(this);
            return db.isLessonUnlocked(lessonId);
        } catch (final Exception e) {
            new CrashReportDialog(this, e).showDialog();
            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }
        return Boolean.FALSE;
    }
    /**
     * Stores the flag under this screen's lessonId; a failure only shows a crash report dialog,
     * and callers still go on to hide the banner.
     */
    public void savePurchaseState(Boolean isPurchased) {
        LicenseDatabase db = null;
        try {
            db = new LicenseDatabase(this);
            db.setLesson(lessonId, isPurchased);
        } catch (final Exception e) {
            new CrashReportDialog(this, e).showDialog();
            if (SplashScreen.debugMode) {
                e.printStackTrace();
            }
        }
    }



}
