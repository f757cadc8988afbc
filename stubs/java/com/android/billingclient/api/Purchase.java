package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's Purchase (no registry serves it): only the members the app
 * calls. The billing stand-in never completes a purchase, so nothing creates one.
 */
public abstract class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public abstract List<String> getProducts();

    public abstract int getPurchaseState();

    public abstract long getPurchaseTime();

    public abstract String getPurchaseToken();

    public abstract int getQuantity();

    public abstract String getOrderId();
}
