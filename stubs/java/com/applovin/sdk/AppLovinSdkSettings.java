package com.applovin.sdk;

/** Stand-in for AppLovin MAX (ad SDK the project does not ship): no ad is ever shown, no reward given. */
public class AppLovinSdkSettings {
    public void setVerboseLogging(boolean verbose) {
    }
}
