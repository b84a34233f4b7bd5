/*
 * Connects to Google Play Billing and tracks in-app purchases for the game through one static
 * instance. initIAB must run first, because every static method reads instance; once connected,
 * onBillingSetupFinished queries owned purchases. Store results, both from that query and from a
 * purchase flow, pass through onPurchasesUpdated. That method fills owned and reports each
 * PURCHASED purchase to AppMainUI. doPurchase looks up the product before launching the flow, and
 * doConsume can only consume what owned holds.
 */
package com.android.inapp;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.pridetra.AppMainUI;
import com.pridetra.ext.NativeHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play in-app purchases. Each finished purchase goes to AppMainUI.sendPurchaseEvent and is
 * kept, by product id, until doConsume consumes it.
 */
public class BillingClientPurchase implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Set by initIAB and cleared by dispose; any static call outside that window has no client to
     * use.
     */
    public static BillingClientPurchase instance;

    private final BillingClient billingClient;
    /**
     * A purchase that covers several product ids is stored under each of them, so all of those
     * entries share one purchase token.
     */
    private final Map<String, Purchase> owned = new HashMap<>();

    private BillingClientPurchase() {
        // With this object as listener, the outcome of launchBillingFlow arrives at
        // onPurchasesUpdated; pending purchases are accepted but wait there until they reach
        // PURCHASED.
        billingClient = BillingClient.newBuilder(AppMainUI.getInstance()).setListener(this).enablePendingPurchases().build();
    }

    public static void initIAB() {
        instance = new BillingClientPurchase();
        // Connecting is asynchronous; the setup result arrives at onBillingSetupFinished.
        instance.billingClient.startConnection(instance);
    }

    public static void queryPurchases() {
        // Results reuse onPurchasesUpdated, so purchases already owned are put into owned again
        // and reported again to sendPurchaseEvent.
        instance.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, instance::onPurchasesUpdated);
    }

    public static void queryInventory() {
        queryPurchases();
    }

    /**
     * Takes two asynchronous steps: first the product's details are fetched, then the billing
     * screen is launched with them; userTrack goes to the store as the account id.
     */
    public static void doPurchase(String productId, String userTrack) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId)).setType(BillingClient.SkuType.INAPP).build();
        instance.billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> {
            if (!isOk(result) || skuDetails == null || skuDetails.isEmpty()) {
                NativeHelper.log("no product " + productId);
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails.get(0)).setObfuscatedAccountId(userTrack).build();
            // Only a failed launch is logged; the purchase outcome comes later through
            // onPurchasesUpdated.
            isOk(instance.billingClient.launchBillingFlow(AppMainUI.getInstance(), flowParams));
        });
    }

    public static void doConsume(String productId) {
        // Finds only purchases that onPurchasesUpdated has already recorded, so a consume before
        // any query or purchase logs and stops.
        Purchase purchase = instance.owned.get(productId);
        if (purchase == null) {
            NativeHelper.log("no owned purchase of " + productId);
            return;
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        instance.billingClient.consumeAsync(params, (result, purchaseToken) -> {
            if (isOk(result)) {
                // The entry is removed only on success, so a failed consume can be retried with
                // the same token.
                instance.owned.remove(productId);
            }
        });
    }

    public static void dispose() {
        instance.billingClient.endConnection();
        instance = null;
    }

    private static boolean isOk(BillingResult result) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        NativeHelper.log("billing: " + result.getResponseCode() + " " + result.getDebugMessage());
        return false;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (isOk(result)) {
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        NativeHelper.log("billing service disconnected");
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (!isOk(result) || purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending and other states are skipped, so they are neither stored nor reported.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String sku : purchase.getSkus()) {
                    owned.put(sku, purchase);
                }
                // Reported once per purchase, not once per product id.
                AppMainUI.getInstance().sendPurchaseEvent(purchase);
            }
        }
    }
}
