/*
 * Plain bean that Gson converts to and from the JSON list Utils keeps in preferences. Gson reads
 * the private fields directly, so the field names are the stored keys, and renaming one leaves
 * older saved entries without that value.
 */
package com.app.fanytelbusiness.utils;

/**
 * One Google Play top-up waiting for server verification; kept as JSON by Utils.
 */
public class InAppPurchaseData {
    private String productid;
    private String sku;
    private String token;
    /**
     * 0 when the stored JSON has no amount.
     */
    private int amount;
    private String username;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Appears in HTTPUtils' failure log to show which purchase a request was for.
     */
    @Override
    public String toString() {
        return "InAppPurchaseData{productid=" + productid + ", sku=" + sku + ", token=" + token
                + ", amount=" + amount + ", username=" + username + "}";
    }
}
