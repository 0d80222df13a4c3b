/*
 * Stand-in for the ads consent library's ConsentForm (com.google.android.ads.consent:consent-library
 * is served by no registry here). load() answers onConsentFormLoaded on the main thread, or
 * onConsentFormError when there is no privacy policy URL; show() opens a plain dialog with a button
 * for each option that was asked for and answers onConsentFormOpened. A personalized or
 * non-personalized choice is stored as the consent status; the ad-free choice leaves the status as
 * it was and reports userPrefersAdFree. Either answers onConsentFormClosed.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;
    private final boolean adFreeOption;
    private boolean loaded;
    private AlertDialog dialog;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener != null ? builder.listener : new ConsentFormListener() {
        };
        this.personalizedAdsOption = builder.personalizedAdsOption;
        this.nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
        this.adFreeOption = builder.adFreeOption;
    }

    /**
     * Nothing is fetched or rendered: the stub only posts the loaded or error callback to the main
     * looper, unlike the library, which loads its HTML form into a WebView first.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (privacyUrl == null) {
                    listener.onConsentFormError("No privacy policy URL");
                    return;
                }
                loaded = true;
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not loaded");
            return;
        }
        // A native AlertDialog stands in for the library's web form, so the title, message and
        // button labels are this stub's own.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("How would you like to see ads in this app? Privacy policy: " + privacyUrl)
                .setCancelable(false);
        if (personalizedAdsOption) {
            builder.setPositiveButton("Personalized ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    choose(ConsentStatus.PERSONALIZED, false);
                }
            });
        }
        if (nonPersonalizedAdsOption) {
            builder.setNegativeButton("Non-personalized ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    choose(ConsentStatus.NON_PERSONALIZED, false);
                }
            });
        }
        if (adFreeOption) {
            builder.setNeutralButton("Ad-free version", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    choose(null, true);
                }
            });
        }
        dialog = builder.show();
        listener.onConsentFormOpened();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void choose(ConsentStatus status, boolean userPrefersAdFree) {
        ConsentInformation information = ConsentInformation.getInstance(context);
        if (status != null) {
            information.setConsentStatus(status);
        }
        dialog = null;
        listener.onConsentFormClosed(information.getConsentStatus(), userPrefersAdFree);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;
        private boolean adFreeOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedAdsOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
