package com.selrifen.v5.model;

import org.json.JSONObject;

/**
 * A purchase that the store took, read from its purchase JSON.
 */
public class GMOPaymentResult {
    private final JSONObject purchase;

    public GMOPaymentResult(JSONObject purchase) {
        this.purchase = purchase;
    }

    public int getPurchaseState() {
        return purchase.optInt("purchaseState");
    }
}
