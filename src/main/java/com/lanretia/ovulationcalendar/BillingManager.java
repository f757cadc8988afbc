/*
 * Wraps one shared ViposBilling client and turns its callbacks into local broadcasts for other
 * components to handle. initBilling must run first: it creates the client with purchaseListener
 * and asks for the four product IDs. onInventoryFinished then broadcasts the owned products and
 * sets purchasesReady, and startPurchase refuses to buy until that flag is set. New purchases and
 * purchase history both go through broadcastPurchase, which finds a product's code by array index
 * and sends a "<:>"-joined message. Acknowledge and consume state is kept in preferences keyed by
 * purchase token. Exceptions are swallowed throughout, so a failing step sends nothing.
 */
package com.lanretia.ovulationcalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.vipos.viposlib.bill.ViposBilling;

import java.util.ArrayList;
import java.util.List;

public abstract class BillingManager {
  /**
   * Parallel to PRODUCT_CODES: index i of one pairs with index i of the other, so both arrays must
   * keep the same length and order. The item argument of startPurchase is also an index into this
   * array.
   */
  protected static final String[] PRODUCT_IDS = new String[]{
          "com_lanretia_ovulationcalendar_stopads",
          "com_lanretia_ovulationcalendar_pro",
          "com_lanretia_pro",
          "com_lanretia_pro4"
  };
  protected static final int[] PRODUCT_CODES = new int[]{
          100,
          101,
          102,
          103
  };
  /**
   * Set only when the inventory returns at least one product, and cleared nowhere in this class.
   */
  public static boolean purchasesReady = false;

  /**
   * Created lazily by initBilling and cleared by disposeBilling. A call on it while null throws,
   * and the calling method swallows the exception.
   */
  private static ViposBilling bill = null;
  private static boolean isBillingSandbox = false;

  static ViposBilling.PurchaseListener purchaseListener = new ViposBilling.PurchaseListener() {

    @Override
    public void onInventoryFinished(List<String> products) {
      try{
        // A null or empty list still broadcasts an init with empty data but leaves purchasesReady
        // false. A list ["a","b"] gives "a<:>b<:>", with a trailing separator.
        int len = products == null ? 0 : products.size();
        String joined = "";
        if (len == 0) broadcastBillingInit("");
        else {
          for (String product : products) joined += product + "<:>";
          broadcastBillingInit(joined);
          purchasesReady = true;
        }
      } catch (Exception e){}
    }

    @Override
    public void onPurchased(Purchase purchase) {
      try{
        handlePurchase(purchase);
      } catch (Exception e){}
    }

    @Override
    public void onPurchasedFail(int result) {
      try{
      Context ctx = ActivityHolder.getInstance().getContext();
      // A result of 1 sends a cancel event; any other code sends a fail event.
      String eventName = result == 1 ? "ViposBillingCancel" : "ViposBillingFail";
      Intent intent = new Intent(eventName);
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
      } catch (Exception e){}
    }

    @Override
    public void onAcknowledged(String purchaseToken) {
      try{
        // Stores "1" under the bare token, which is the key acknowledgeIfNeeded checks.
        AppUtils.putPreference(purchaseToken, "1");
      } catch (Exception e){}
    }

    @Override
    public void onPurchaseHistory(List<Purchase> purchaseList) {
      if (purchaseList==null) return;
      String skuName = "",
              orderDate = "", purchaseToken = "", orderId = "";
      int quantity = 0;
      try{
        for (int i=0; i<purchaseList.size(); i++){
          Purchase purchase = purchaseList.get(i);
          // Only the first product of each purchase is used.
          skuName = purchase.getProducts().get(0);
          orderDate = String.valueOf(purchase.getPurchaseTime());
          purchaseToken = purchase.getPurchaseToken();
          quantity = purchase.getQuantity();
          orderId = purchase.getOrderId();
          broadcastPurchase(skuName, orderDate, purchaseToken, quantity, orderId);
          long diff = System.currentTimeMillis() - Long.parseLong(orderDate);
          // Integer division gives whole days: a purchase 80 hours old gives 3 and is
          // acknowledged, while one 100 hours old gives 4 and is skipped.
          diff = diff / (1000 * 60 * 60 * 24);
          if (diff <= 3) acknowledgeIfNeeded(purchaseToken);
          // These two IDs are consumed unless a consumption is already recorded for the token.
          if ("com_lanretia_pro".equals(skuName)){
            consumeIfNeeded(purchaseToken);
          }
          if ("com_lanretia_pro4".equals(skuName)){
            consumeIfNeeded(purchaseToken);
          }
        }
      } catch (Exception e){}
    }

    @Override
    public void onConsumed(String purchaseToken) {
      try{
        // consumeIfNeeded treats any non-blank value under this CONSUME_ key as already consumed.
        AppUtils.putPreference("CONSUME_" + purchaseToken,
                String.valueOf(OvulationCycleHelper.getToday(false)));
      } catch (Exception e){}
    }
  };

  protected static final void broadcastPurchase(String skuPurchased, String timeMillis, String purchaseToken,
                                  int quantity, String orderId){
    try{
      // needsAck is always "1", so a message looks like "1<:>101<:>orderId<:>time<:>token<:>1".
      String message, productCode, needsAck = "1";
      int pcode = -1;
      for (int i = 0; i< PRODUCT_IDS.length; i++){
        if (skuPurchased.equals(PRODUCT_IDS[i])) {
          pcode = i;
          break;
        }
      }
      // An unknown SKU leaves pcode at -1, so this index throws and nothing is broadcast.
      productCode = String.valueOf(PRODUCT_CODES[pcode]);
      message = needsAck+"<:>"+productCode+"<:>"+orderId+
              "<:>"+timeMillis+"<:>"+purchaseToken+
              "<:>"+quantity;
      broadcastBillingEvent(pcode, message);
    }catch (Exception e){}
  }

  protected static final void broadcastBillingCancel(String sku){
    try{
      Context ctx = ActivityHolder.getInstance().getContext();
      int productCode = -1;
      for (int i=0; i<PRODUCT_IDS.length; i++){
        if (sku.equals(PRODUCT_IDS[i])) {
          productCode = i;
          break;
        }
      }
      // throws for an unknown sku, so no cancel event is sent then
      String.valueOf(PRODUCT_CODES[productCode]);
      Intent intent = new Intent("ViposBillingCancel");
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    } catch (Exception e){}
  }

  protected static final void broadcastBillingInit(String message){
    try{
      Context ctx = ActivityHolder.getInstance().getContext();
      // The mode extra is "1" for sandbox and "0" otherwise.
      String m = isBillingSandbox ? "1" : "0";
      Intent intent = new Intent("ViposBillingInit");
      intent.putExtra("data", message);
      intent.putExtra("mode", m);
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    } catch (Exception e){}
  }

  protected static final void broadcastBillingError(int connected){
    try{
      // Puts -1 in the first field, where purchase messages carry "1". For example, connected 0
      // gives "-1<:>0".
      String message = "-1"+"<:>"+String.valueOf(connected);
      broadcastBillingEvent(-1, message);
    } catch (Exception e){}
  }

  protected static final void broadcastBillingEvent(int productCode, String message){
    try{
      Context ctx = ActivityHolder.getInstance().getContext();
      Intent intent = new Intent("ViposBilling");
      intent.putExtra("product_id", message);
      LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    } catch (Exception e){}
  }

  protected static final void consumeIfNeeded(String purchaseToken){
      try {
        // Consumes only when no CONSUME_ record exists for the token.
        if (AppUtils.isBlank(AppUtils.getPreference("CONSUME_" + purchaseToken)))  {
          bill.consume(purchaseToken);
        }
      } catch (Exception e) {}
  }

  protected static final void acknowledgeIfNeeded(String purchaseToken){
    try{
      String hasAcknowledged = AppUtils.getPreference(purchaseToken);
      if (!"1".equals(hasAcknowledged)) bill.acknowledge(purchaseToken);
    } catch (Exception e){}
  }

  public static void disposeBilling() {
    try{
      if (bill!=null) bill.dispose();
      bill = null;
    } catch (Exception e){}
  }

  protected static void handlePurchase(Purchase purchase) {
    try {
      String skuPurchased = purchase.getProducts().get(0);
      // Any state other than PURCHASED, such as pending, is reported as a cancel.
      if (Purchase.PurchaseState.PURCHASED != purchase.getPurchaseState()) {
        broadcastBillingCancel(skuPurchased);
        return;
      }
      String purchaseToken = purchase.getPurchaseToken();
      String orderDate = String.valueOf(purchase.getPurchaseTime());
      int quantity = purchase.getQuantity();
      String orderId = purchase.getOrderId();
      
      broadcastPurchase(skuPurchased, orderDate, purchaseToken, quantity, orderId);
      // Acknowledges by Purchase object without checking the stored acknowledge flag.
      bill.acknowledge(purchase);
    } catch (Exception e) {}
  }

  public static boolean startPurchase(int item, Activity act) {
    boolean result = false;
    try {
      // Returns false before the inventory has finished, and for an out-of-range item.
      if (purchasesReady) {
        if (item >= 0 && item < PRODUCT_IDS.length) {
          String sku = PRODUCT_IDS[item];
          if (sku != null) result = bill.startPurchase(sku, act);
        }
      }
    } catch (Exception e) {
      // Dropping the client here makes the next initBilling build a fresh one.
      disposeBilling();
    }
    return result;
  }

  public static void initBilling(Activity activity, boolean isSandbox) {
    try{
      // The sandbox flag is stored even when activity is null and the method returns early.
      isBillingSandbox = isSandbox;
      if (activity == null) return;
      // An existing client is kept; repeat calls only re-initialize it with the product list.
      if (bill==null){
        bill = new ViposBilling(activity, purchaseListener);
      }
      ArrayList<String> skuList = new ArrayList<>();
      for (int i = 0; i< PRODUCT_IDS.length; i++){
        skuList.add(PRODUCT_IDS[i]);
      }
      bill.initialize(skuList);
    } catch (Exception e){}
  }
}
