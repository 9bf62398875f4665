package com.app.fanytelbusiness.model;

/**
 * One Play top-up product as listed: its id and the store's formatted price.
 */
public class InappPurchaseValueList {
    private String price;
    private String productId;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
