/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing): no Play store can be
 * reached here, so the stand-in answers "unpaid". The connection succeeds, product queries list
 * the asked products without a store price, a purchase flow ends BILLING_UNAVAILABLE (Play could
 * not charge) with no purchase, and consuming finds nothing owned (ITEM_NOT_OWNED). Only the
 * members the app calls exist.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
