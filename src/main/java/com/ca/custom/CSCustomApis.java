/*
 * Gives callers one object for KYC file transfers, which are passed to ConnectClient's async
 * download and upload, and for promotional messages kept in LiveDataStore. Each method delegates
 * in a single call, apart from deletion by position, which also re-queries. Cursors returned here
 * belong to the caller, who must close them.
 */
package com.ca.custom;

import android.database.Cursor;

import app.channel.ConnectClient;
import app.chat.LiveDataStore;

public class CSCustomApis {
    public CSCustomApis() {
    }

    /**
     * Starts the download and returns at once; only an exception thrown while starting is caught
     * and printed, and no result is reported here.
     */
    public void downloadKYCFile(String kycUrl, String save_path) {
        try {
            ConnectClient connectClient = new ConnectClient();
            connectClient.downloadFileAsync(kycUrl, save_path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as the download: a failure to start is printed and swallowed.
     */
    public void uploadKYCFile(String kycUrl, String save_path) {
        try {
            ConnectClient connectClient = new ConnectClient();
            connectClient.uploadFileAsync(kycUrl, save_path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * All stored promotional messages, ordered by id; the caller must close the cursor.
     */
    public Cursor getPromotionalMessageCursor() {
        return LiveDataStore.queryAllOrderedById();

    }

    public void insertpromotionalnotification(String title, String body, String imageUrl, String expiryTime, String actionlabel) {
        LiveDataStore.saveAndBroadcastPromotionalMessage(title, body, imageUrl, expiryTime, actionlabel);
    }

    public static void deletePromotionalMessagebyfilter(String key, String value) {
        LiveDataStore.deleteByField(key, value);
    }

    /**
     * Messages whose column key equals value, ordered by id; the caller closes the cursor.
     */
    public static Cursor getPromotionalMessageByFilter(String key, String value) {
        return LiveDataStore.queryByColumnOrderedById(key, value);

    }

    public static void updatePromotionalMessageByFilterByRowId(String RowId, String key, String value) {
        LiveDataStore.updateById(RowId, key, value);
    }

    public static void deleteAllPromotionalMessages() {
        LiveDataStore.clearStoredItems();
    }

    /**
     * Position indexes the store's cached list of items, not a row id.
     */
    public static void deletePromotionalMessageByPosition(int position) {
        LiveDataStore.deleteCachedItemAt(position);
        // Re-query the stored messages; the returned cursor is not used here
        Cursor cursor = LiveDataStore.queryAllOrderedById();
        if (cursor != null) {
            cursor.close();
        }
    }

    public static Cursor getallurls() {
        return LiveDataStore.getAllUrlBrandPins();

    }
}
