/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing): no Play store can be
 * reached here, so the stand-in answers "unpaid". The connection succeeds, product queries list
 * the asked products without a store price, a purchase flow ends BILLING_UNAVAILABLE (Play could
 * not charge) with no purchase, and consuming finds nothing owned (ITEM_NOT_OWNED). Only the
 * members the app calls exist.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase as Play describes it (its JSON); the stand-in never makes one, as nothing is paid.
 */
public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", 0);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
