package com.selrifen.v5.billing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store's billing (not rebuilt here). It answers unpaid: purchase returns null.
 * No start, setting or class here can make it pay: only a test's own code in src/test, by changing
 * the private field paid, does; then purchase returns the purchase JSON with packageName, productId,
 * purchaseTime (milliseconds) and purchaseState (0, purchased).
 */
public class StoreBilling {
    private static boolean paid = false;

    public static String purchase(Context context, String productId) {
        if (!paid) {
            return null;
        }
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("packageName", context.getPackageName());
            purchase.put("productId", productId);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            return purchase.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
