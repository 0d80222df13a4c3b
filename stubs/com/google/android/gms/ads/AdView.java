/*
 * Stand-in for Mobile Ads' AdView (com.google.android.gms:play-services-ads is served by no
 * registry here): a banner view. loadAd shows a plain placeholder of the banner's size with the
 * word "Ad" ("Ad (non-personalized)" when the request asks for non-personalized ads).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;
    private String adUnitId;
    private boolean paused;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#333333"));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Never throws here; Mobile Ads throws when the ad size or ad unit id is unset.
     */
    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.parseColor("#D8D8D8"));
        setText(adRequest.isNonPersonalized() ? "Ad (non-personalized)" : "Ad");
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        setText("");
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
