/*
 * The URL fields are mutable statics shared by the whole process. Each starts as null and stays
 * null until it is assigned at run time, so a screen that reads one earlier gets null. The
 * UI-action codes are plain ints that the receiving screen compares.
 */
package com.app.fanytelbusiness.utils;

/**
 * URL slots filled from the server's URL table (HomeScreenActivity.getAllUrls) and the UI-action
 * codes passed as the "uiaction" extra.
 */
public class Constants {
    public static String BALANCE_URL;
    public static String VOUCHER_RECHARGE_URL;
    public static String TRANSACTION_HISTORY_URL;
    public static String SUBSCRIBE_PACKAGE_URL;
    public static String MY_PACKAGES_URL;
    public static String CALL_RATES_URL;
    public static String BALANCE_TRANSFER_URL;
    public static String PACKAGES_URL;
    public static String PAYPAL_GETCLIENTID_URL;
    public static String PAYPAL_VERIFYPAYMENT_URL;
    public static String STRIPE_PUBLISHABLE_KEY_URL;
    public static String STRIPE_VERIFICATION_URL;
    public static String STRIPE_CREATE_STRIPE_PAYMENT_INTENT;
    public static String D_TONE;

    public static final int UIACTION_NEWSMS = 1;
    public static final int UIACTION_FORWARDSMSMESSAGE = 2;
    public static final int UIACTION_ADDCONTACTSTOGROUP = 3;
}
