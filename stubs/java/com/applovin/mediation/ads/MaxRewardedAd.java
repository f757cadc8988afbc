package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

/** Stand-in for AppLovin MAX (ad SDK the project does not ship): no ad is ever shown, no reward given. */
public class MaxRewardedAd {
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd();
    }

    public void setListener(MaxRewardedAdListener listener) {
    }

    /** Loads nothing: no ad ever becomes ready. */
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
    }
}
