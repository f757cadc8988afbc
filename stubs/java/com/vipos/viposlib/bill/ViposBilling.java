package com.vipos.viposlib.bill;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vipos billing library (no registry serves it): lists the products with fixed
 * prices and answers every purchase UNPAID. It never makes a user paid.
 */
public class ViposBilling {
    private static final int UNPAID = 2;
    private static final String[] PRICES = {"USD 1.99", "USD 4.99", "USD 9.99", "USD 24.99"};

    public interface PurchaseListener {
        void onInventoryFinished(List<String> products);

        void onPurchased(Purchase purchase);

        void onPurchasedFail(int result);

        void onAcknowledged(String purchaseToken);

        void onPurchaseHistory(List<Purchase> purchaseList);

        void onConsumed(String purchaseToken);
    }

    private final PurchaseListener listener;

    public ViposBilling(Activity activity, PurchaseListener listener) {
        this.listener = listener;
    }

    /** Reports "sku, price, sku, price, ...". */
    public void initialize(ArrayList<String> skus) {
        List<String> products = new ArrayList<>();
        for (int i = 0; i < skus.size(); i++) {
            products.add(skus.get(i));
            products.add(PRICES[i % PRICES.length]);
        }
        listener.onInventoryFinished(products);
    }

    public boolean startPurchase(String sku, Activity activity) {
        listener.onPurchasedFail(UNPAID);
        return false;
    }

    public void acknowledge(String purchaseToken) {
    }

    public void acknowledge(Purchase purchase) {
    }

    public void consume(String purchaseToken) {
    }

    public void dispose() {
    }
}
