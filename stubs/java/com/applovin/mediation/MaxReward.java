package com.applovin.mediation;

/** Stand-in for AppLovin MAX (ad SDK the project does not ship): no ad is ever shown, no reward given. */
public interface MaxReward {
}
