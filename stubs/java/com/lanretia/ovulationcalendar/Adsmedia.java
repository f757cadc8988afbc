package com.lanretia.ovulationcalendar;

import android.app.Activity;

/**
 * Stand-in for the ad SDK wrapper (banner and interstitial ads): one instance, and every call
 * shows nothing.
 */
public class Adsmedia {
    private static Adsmedia instance;

    public static Adsmedia getInstance(Activity activity) {
        if (instance == null) instance = new Adsmedia();
        return instance;
    }

    public void initBanner() { }

    public void initInter() { }

    public void showInter() { }

    public void destroy() { }
}
