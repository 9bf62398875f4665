/*
 * Keeps AppState's Wi-Fi and mobile-data flags current and restarts the connection when the
 * network returns. onReceive handles two broadcasts on a new worker thread. A connectivity change
 * runs updateConnectionState. A network-error broadcast marks the connection lost, may notify
 * listeners, writes 0 to setings_loginstatus and may re-run updateConnectionState.
 * updateConnectionState probes each interface plus host reachability and calls onNetworkUp for
 * each live one; onNetworkUp checks the local store for pending work and may start a reconnect
 * before broadcasting NETWORK_UP. The AppState flags connectionLost and reconnectInProgress decide
 * whether a reconnect is started.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.services.CACommonService;

import app.channel.ConnectClient;
import app.chat.LiveDataStore;

import java.net.InetAddress;

import app.state.CallIntents;
import app.state.AppState;

public class NWMonitor extends BroadcastReceiver {
    /**
     * Checks Wi-Fi and mobile separately and calls onNetworkUp for each that is connected and
     * reaches the probe host, so with both up it fires twice and NETWORK_UP is broadcast once per
     * type. hasInternetAccess runs a ping in each branch, each waiting up to 2 seconds, so this
     * should not run on the main thread; onReceive calls it from its worker thread.
     */
    public void updateConnectionState() {

        if (isWifiConnected() && hasInternetAccess()) {
            AppState.wifiAvailable = true;
            AppState.logger.info("Have Wifi Connection");
            onNetworkUp("wifi");
        } else {
            AppState.wifiAvailable = false;
            AppState.logger.info("Don't have Wifi Connection");
        }
        if (isDataConnected() && hasInternetAccess()) {
            AppState.dataAvailable = true;
            AppState.logger.info("Have Data Connection");
            onNetworkUp("data");
        } else {
            AppState.dataAvailable = false;
            AppState.logger.info("Don't have Data Connection");
        }
    }

    // Used to know on which event's we want to update our connection state
    @Override
    public void onReceive(final Context context, final Intent intent) {

        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                try {
                    AppState.logger.info("got network event");
                    // This is set first because every connectivity check and broadcast below reads
                    // CACommonService.context.
                    CACommonService.context = context.getApplicationContext();
                    // A null action throws here, and the empty catch below drops the event.
                    if (intent
                            .getAction()
                            .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        updateConnectionState();

                    }
                    if (intent.getAction().equals("com.ca.iamlivenetworkerror")) {
                        AppState.logger.info("N/W error");

                        // A missing extra leaves s null, and s.equals then throws into the same
                        // empty catch; the value fixtheerror skips all handling.
                        String s = intent.getStringExtra("error");

                        AppState.logger.info("error:" + s);

                        if (!s.equals("fixtheerror")) {
                            // Marking the connection lost with no reconnect running is what later
                            // lets onNetworkUp claim the reconnect under its lock.
                            AppState.reconnectInProgress = false;

                            AppState.connectionLost = true;

                            // suppressNetworkError hides one error from listeners: it is cleared
                            // right after this check, so the next error is reported.
                            if (!AppState.suppressNetworkError && AppState.networkEventsEnabled) {
                                Intent intentback = new Intent(CSEvents.CSCLIENT_NETWORKERROR);
                                intentback.putExtra("RESULT", "success");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intentback);
                            }
                            LiveDataStore.updateSetting("setings_loginstatus", "0");
                            AppState.suppressNetworkError = false;
                            // Retries are capped: with the count at 4 a retry runs and raises it
                            // to 5, after which further errors only mark the state. Nothing in
                            // this class lowers the count.
                            if (AppState.networkErrorRetryCount < 5) {
                                if (hasInternetAccess()) {

                                    if (AppState.autoConnectRequired || AppState.activeRequestCount > 0 || AppState.queuedRequestCount > 0) {
                                        AppState.logger.info("N/W error but internet available and app need to login");
                                        AppState.networkErrorRetryCount++;
                                        updateConnectionState();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Starts a worker thread and returns true once it is started, not once a reconnect happens;
     * false only if the thread could not be started.
     */
    boolean onNetworkUp(final String networ) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Any non-empty result among the seven queries below marks pending work;
                        // if one query throws, the rest are skipped but a flag already set stays
                        // set.
                        boolean pendingmesssages = false;
                        AppState.account.refresh();
                        try {
                            Cursor chatsentcur = LiveDataStore.getChatsByColumn("status", 0);
                            AppState.logger.info("chatsentcur.getCount() on nw up:" + chatsentcur.getCount());
                            if (chatsentcur.getCount() > 0) {
                                pendingmesssages = true;
                            }
                            chatsentcur.close();

                            Cursor chatdeliverycur = LiveDataStore.getChatsByColumn("status", 2);
                            AppState.logger.info("chatdeliverycur.getCount() on nw up:" + chatdeliverycur.getCount());
                            if (chatdeliverycur.getCount() > 0) {
                                pendingmesssages = true;
                            }
                            chatdeliverycur.close();

                            Cursor chatreadcur = LiveDataStore.queryPendingReceivedChats();
                            AppState.logger.info("chatreadcur.getCount() on nw up:" + chatreadcur.getCount());
                            if (chatreadcur.getCount() > 0) {
                                pendingmesssages = true;
                            }
                            chatreadcur.close();

                            // For autoresend all pending images and thumbanial
                            // when network up
                            Cursor cursor = LiveDataStore.queryThumbnailMessagesByTypes(0, IamLiveProto.chatType.E_IMAGE.ordinal(),
                                    IamLiveProto.chatType.E_VIDEO.ordinal());
                            AppState.logger.info("Resending thumbainal count on nw up:" + cursor.getCount());
                            if (cursor.getCount() > 0) {
                                pendingmesssages = true;
                            }
                            cursor.close();

                            // For retrying image downloads that failed
                            Cursor failedmessagescur = LiveDataStore.queryRowsByField("imagependingdownload", "1");
                            AppState.logger.info("Retry download image count on nw up:" + failedmessagescur.getCount());
                            if (failedmessagescur.getCount() > 0) {
                                pendingmesssages = true;
                            }
                            failedmessagescur.close();

                            // Auto download the pending files in chat
                            Cursor autodownloadcur = LiveDataStore.getAutoTransferMessages(IamLiveProto.chatType.E_IMAGE.ordinal(),
                                    IamLiveProto.chatType.E_VIDEO.ordinal(), IamLiveProto.chatType.E_DOCUMENT.ordinal(),
                                    IamLiveProto.chatType.E_AUDIO.ordinal());
                            AppState.logger.info("downloading pending files in chat count on nw up:" + autodownloadcur.getCount());
                            if (autodownloadcur.getCount() > 0) {
                                pendingmesssages = true;
                            }
                            autodownloadcur.close();

                            //For re sending SMS that failed
                            Cursor smssentcur = LiveDataStore.querySmsByIntField("sms_status", 0);
                            AppState.logger.info("smssentcur.getCount() on nw up:" + smssentcur.getCount());
                            if (smssentcur.getCount() > 0) {
                                pendingmesssages = true;
                            }
                            smssentcur.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (pendingmesssages) {
                            // Counts network-up events that found pending work.
                            AppState.backgroundPendingAutoConnectCount++;
                        }
                        AppState.logger.info("pendingmesssagesarethere:" + pendingmesssages + " backgroundpendingautoconnectcount:" + AppState.backgroundPendingAutoConnectCount);
                        boolean isAutoConnectRequied = AppState.autoConnectRequired;
                        // Pending work alone triggers a reconnect only while the counter stays
                        // below 3: counts 1 and 2 pass, and the third such event makes it 3 and is
                        // refused. autoConnectRequired bypasses this cap.
                        if (isAutoConnectRequied || (pendingmesssages && AppState.backgroundPendingAutoConnectCount < 3)) {
                            boolean startReconnect = false;
                            // Both onNetworkUp threads from one updateConnectionState call can
                            // reach here; the class lock lets only one of them set
                            // reconnectInProgress and start the reconnect, and the reconnect call
                            // itself runs outside the lock.
                            synchronized (NWMonitor.class) {
                                if (AppState.connectionLost && !AppState.reconnectInProgress) {
                                    AppState.reconnectInProgress = true;
                                    startReconnect = true;
                                }
                            }
                            if (startReconnect) {
                                ConnectClient.reconnectOnStart();
                            }
                        }
                        // NETWORK_UP goes out whether or not a reconnect started, tagged with the
                        // network type passed in.
                        Intent intent = new Intent(CallIntents.NETWORK_UP);
                        intent.putExtra("nwtype", networ);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    boolean isDataConnected() {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) CACommonService.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a type the device lacks, such as mobile on a
            // Wi-Fi-only tablet; the resulting exception is caught and reported as not connected.
            if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                status = true;
            }
        } catch (Exception e) {
        }
        return status;
    }

    boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) CACommonService.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasInternetAccess() {
        try {
            int val;
            try {
                Runtime runtime = Runtime.getRuntime();
                // Sends one ICMP echo (-c 1) and waits at most 2 seconds (-W 2) for a reply; exit
                // code 0 from waitFor means a reply arrived.
                Process ipProcess = runtime.exec(
                        "/system/bin/ping -c 1 -W 2 " + AppState.networkProbeHost);
                val = ipProcess.waitFor();
            } catch (Exception e) {
                ConnectClient.logException(e);
                val = -1;
            }
            if (val == 0) {
                return true;
            }
            // a failed lookup throws and yields false
            boolean googleValue = InetAddress.getByName(AppState.networkProbeHost).equals("");
            return !googleValue;

        } catch (Exception e) {
            return false;
        }
    }

}
