package com.pririlin.MysticMindReader;

import helpers.AdParamBuilder;
import helpers.BillingConfig;
import helpers.BillingUtils;
import helpers.ListFactory;
import helpers.RequestFactory;
import helpers.TextBuilder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;

import app.billing2.ReaderFourPageListCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storage.SharedPrefsWriter;
import dialogs.DialogTitleHelper;
import builders.BillingFlowBuilder;
import adconfig.TestDeviceConfig;

@SuppressLint("NewApi")
public class ReaderFour_Page_I extends g.g_2 implements d2.i_2, d2.b_2 {
    public static t2.g_2 adManager;
    public ConsentForm consentForm;
    public int loadAttempts = 0;
    public boolean adsRemoved = false;
    public d2.c_2 billingClient;
    public long lastPurchaseClickTime = 0;
    public ArrayList pendingPurchases = new ArrayList();
    public List<d2.f_2> productDetailsList = new ArrayList<d2.f_2>();
    public String productId = "mysticmindreaderremoveadsandshowsolutions"; // in-app product id
    public int tankId = 8;


    /**
     * The consent choice is written into private preferences named "mysticmindreader", together
     * with whether it is personalized.
     */
    public static void saveConsentChoice(Context context, String choice, boolean personalized) {
        SharedPrefsWriter.write(context,
                "mysticmindreader",
                Context.MODE_PRIVATE,
                choice,
                personalized);
    }

    public final void purchaseProduct(final String productStringId) {
        //guard against bouncy taps
        if (SystemClock.elapsedRealtime() - lastPurchaseClickTime < 3000) {
            Log.d(getString(R.string.app_name), "Purchase click cancelled");
            return;
        } else {
            lastPurchaseClickTime = SystemClock.elapsedRealtime();
        }

        d2.f_2 productDetails;

        // If productDetailsList has no entry whose id matches, nothing happens and no error is
        // shown. The click still counts toward the 3000 ms lockout.
        for (d2.f_2 pd : productDetailsList) {
            if (productStringId.equals(pd.c)) {
                productDetails = pd;
                d2.e_2 flowParams = RequestFactory.billingFlowParams(
                        BillingUtils.toProductParams(productDetails));
                billingClient.C(this, flowParams);
                break;
            }
        }
    }


    public final void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.appmaker.example/privacypolicy.htm");
        } catch (MalformedURLException e) {
            Log.e(getString(R.string.app_name), "Error processing privacy policy url", e);
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl);
        builder.h(new ConsentFormListener() {
            @Override
            public final void a(ConsentStatus status, Boolean userPrefersAdFree) {
                // Personalized consent stores the choice with true. A user who prefers ad-free
                // goes straight to the purchase flow, and nothing is saved. Any other status
                // stores the choice with false.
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
            public final void b(String error) {
                BillingUtils.log("Error loading consent form: ", error, getString(R.string.app_name));
            }

            @Override
            public final void c() {
                // The form is shown only once it reports loaded, so the show call cannot run
                // before the load finishes.
                consentForm.h();
            }

            @Override
            public final void d() {
            }
        });
        builder.j();
        builder.i();
        builder.g();
        // The builder options must be set before the form is constructed from the builder.
        consentForm = new ConsentForm(builder);
        consentForm.g();
    }

    public static void initAds(ReaderFour_Page_I activity, Boolean pref) {
        // Once ads are removed, no ad request is built or sent.
        if (activity.adsRemoved) {
            return;
        }
        t2.e_2 request;
        // When pref is false, the request carries the extra "npa"="1", which asks for
        // non-personalized ads. When pref is true, a plain request is built.
        if (pref) {
            t2.e_2.a_2 builder = new t2.e_2.a_2();
            request = new t2.e_2(builder);
        } else {
            Bundle bundle = AdParamBuilder.bundleOf("npa", "1");
            t2.e_2.a_2 startB = RequestFactory.withNetworkExtras(bundle);
            request = new t2.e_2(startB);
        }
        // The listed test device ids are applied before every request is sent.
        List<String> deviceIds = Arrays.asList("F20C2D08B09594667451A2B5A39C2D31", "8AF6E373158CA42FB00F11F0CA128007");
        List<String> newDeviceList = ListFactory.newArrayList();
        if (deviceIds != null) {
            newDeviceList.addAll(deviceIds);
        }
        TestDeviceConfig.applyTestDevices(newDeviceList);
        // adManager is static and must be assigned before this method runs.
        adManager.b(request);
    }

    public final void loadSavedState() {
        // The ad-removed state is read from storage under tankId, which is 8.
        adsRemoved = isAdsRemoved(tankId);
        Log.d(getString(R.string.app_name), "Loaded data: tank = " + adsRemoved);
    }


    public final void connectBilling(){
        BillingConfig config = new BillingConfig();
        billingClient = new d2.c_2(config,this,this);
        billingClient.F(new d2.d_2() {
            @Override
            public final void b() {
                Log.e(getString(R.string.app_name), "onBillingServiceDisconnected");
            }

            @Override
            public final void a(BillingResult billingResult) {
                if (billingResult.a == 0) {
                    if (billingClient.B()) {
                        d2.j_2.a_2 builder = new d2.j_2.a_2();
                        d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                        productBuilder.a = productId;
                        productBuilder.b = "inapp";
                        d2.j_2 flowParams = BillingFlowBuilder.build(productBuilder,builder,builder);
                         billingClient.D(flowParams, new ReaderFourPageListCallback(ReaderFour_Page_I.this));
                    }
                    // The ad flag is reset to false on every successful connection. The
                    // owned-purchases query below sets it back to true, so between the reset and
                    // the callback the app treats ads as not removed.
                    saveAdFlag(false);

                    d2.k_2.a_2 queryBuilder = new d2.k_2.a_2();
                    queryBuilder.a = "inapp";
                    billingClient.E(queryBuilder.a(), new d2.h_2() {
                        @Override
                        public final void a(List purchases) {
                            for (Purchase purchase : (List<Purchase>) purchases) {
                                // Only purchases in this state count toward removing ads. Other
                                // states leave the flag at false.
                                if (purchase.b() == 1) {
                                    ArrayList<String> skusList = purchase.a();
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
        DialogTitleHelper.setTitle(TextBuilder.startWith("<font color=\"#000000\">")
                .append(getResources().getString(R.string.app_name)).append(" ")
                .append("3.13"), "</font>", alertDialogBuilder, false);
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
     * Dismisses the dialog without any other action. The dialog's own handling closes it after the
     * click.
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
    public final void d(BillingResult billingResult, List<Purchase> purchases) {
        // Result codes handled here: 0 runs the per-purchase checks below, 7 restores the ad-free
        // state and shows the restore dialog, and 1 shows the cancel dialog. Every other code is
        // ignored.
        int code = billingResult.a;

        switch (code) {
            case 0:
                // The purchase list may be null even when the code is 0, so it is checked before
                // iterating.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.b() == 1) {
                            // The ad-free flag is set only when this purchase includes productId.
                            // Other products in the same purchase do not change it.
                            if (purchase.a().contains(productId)) {
                                saveAdFlag(true);
                                removeView();
                            }

                            // Every purchase that passes the state check above is acknowledged,
                            // not only the ad-removal one. This activity receives the
                            // acknowledgement result in g.
                            if (!purchase.d()) {
                                d2.a_2.a_3 ackBuilder = new d2.a_2.a_3();
                                ackBuilder.a = purchase.c();
                                final d2.a_2 acknowledgeParams = ackBuilder.a();
                                billingClient.A(acknowledgeParams, this);
                            }
                        }
                    }
                }
                break;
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

    @Override
    public final void g(BillingResult billingResult) {

        // A success dialog is shown only for result code 0. Other codes show nothing.
        if (billingResult.a==0) {
            showTitleDialog(R.string.inapp_purchase_success);
        }
    }
}
