/*
 * Sets up the app process at startup and tracks whether any of its screens are on screen. onCreate
 * starts file logging, loads a native library, registers a connectivity receiver, and arranges a
 * one-time cleanup of chats older than a day, run 7 seconds later. The activity callbacks keep a
 * static count of started activities. When that count comes back from zero, they check contact
 * permission and either ask for it or sync contacts. Pause and resume set the foreground flags in
 * AppState and in the settings store, and schedule or cancel the SocketConnection alarm.
 */
package com.ca.app;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.cache.SocketConnection;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;

import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.services.CACommonService;

import contacts.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class App extends MultiDexApplication {

    /***boolean to determine if the App was restarted from background or fresh launch
     and getting forground state**/
    private static boolean frombackground = true;
    /**
     * Number of activities started but not yet stopped: onActivityStarted adds one and
     * onActivityStopped removes one, so 0 means no screen is visible.
     */
    private static int numofrunningactivities = 0;
    /**
     * Result of the most recent READ_CONTACTS check made when the app returned to the foreground.
     */
    private static boolean previouscontactspermission;
    /**
     * Holds the alarm that onActivityPaused schedules when nothing is pending and
     * onActivityResumed cancels.
     */
    private SocketConnection ClientServerObj = new SocketConnection();

    /**
     * Filter and receiver for connectivity changes, paired up by registerReceiver in onCreate.
     */
    private IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    private NWMonitor NWMonitorObj = new NWMonitor();

    /**
     * Channel id "Default" is the id notifications must name to be posted in this channel. Below
     * API 26 channels do not exist, so nothing is created.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel channel = new NotificationChannel("Default", "Default Channel", importance);
                    channel.setDescription("CA");
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }

    }

    /**
     * Returns the context held in CACommonService.context, which onCreate and the pause/resume
     * callbacks set to the application context.
     */
    public static Context getAppContext() {
        return CACommonService.context;
    }

    /**
     * Read by other code to learn how many activities are currently started; see
     * numofrunningactivities.
     */
    public static int getActivityStackCount() {
        return numofrunningactivities;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, so classes in
        // them can be loaded before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created outside the try so the lifecycle callbacks below can capture it; the same
        // instance owns the contact observer that is unregistered and re-registered there.
        AppUtils contactsListener = new AppUtils(getApplicationContext());
        try {
            // Set first because the logging, broadcast and store calls that follow may read this
            // shared context.
            CACommonService.context = getApplicationContext();
            // The log file that More → My Account → send logs mails.
            new CSClient().startFileLogging("fanytelbusiness.log", "DEBUG", true);

            AppState.logger.info("APP: APP onCreate called");

            System.loadLibrary("jingle_peerconnection_so");

            AppState.logger.info("APP: loadLibrary done");

            // Any existing registration is removed first, and a failure because none exists is
            // ignored. This avoids a second registration of the same receiver.
            try {
                unregisterReceiver(NWMonitorObj);
            } catch (Exception e) {
            }
            registerReceiver(NWMonitorObj, filter);

            AppState.logger.info("APP: NWMonitor registration done");
            AppState.logger.info("lib version:" + CSClient.getVersion());

            // The Timer fires once, 7000 ms after scheduling, on the Timer's own thread. The
            // cleanup therefore never runs on the main thread and is not repeated.
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timeout();
                        }

                        private void timeout() {
                            // Cutoff is now minus 86,400,000 ms (24 h); for example, a clock
                            // reading of 100,000,000 gives 13,600,000.
                            long timemillis = AppState.clock.now() - 24 * 60 * 60 * 1000;
                            AppState.logger.info("Status deleting... ");

                            // Deletes chats with chattype 2, filtered on their time against the
                            // cutoff. Stale groups and expired chats are then removed from the
                            // store.
                            new ConnectClient().deleteChats("chattype", 2, "time", timemillis, true, true);
                            LiveDataStore.deleteStaleGroups(timemillis);
                            AppState.logger.info("Disappearing messages deleting... ");
                            LiveDataStore.deleteExpiredChats();

                        }
                    }, 7000);
                }
            }).start();

            AppState.logger.info("App timer... :");

        } catch (Exception e) {
            e.printStackTrace();
        }


        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {


            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

                // Each start is counted, so moving from one activity to another keeps the count at
                // 1 or more and does not look like a return from background.
                numofrunningactivities++;
                AppState.logger.info("APP: activity count onActivityStarted:" + numofrunningactivities);
                if (numofrunningactivities >= 1) {
                    AppState.logger.info("APP: app is in foreground");

                    // Runs only on the first start after the count reached zero, or at first
                    // launch. The flag is cleared at once, so later starts skip the contacts
                    // check.
                    if (frombackground) {
                        AppState.logger.info("APP: app brought foreground from background");
                        frombackground = false;
                        try {

                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)
                                    != PackageManager.PERMISSION_GRANTED) {
                                AppState.logger.info("APP: ContactsListener permission denied");
                                AppState.logger.info("Permission missing: READ_CONTACTS");
                                previouscontactspermission = false;
                                // Without the permission, a local broadcast of
                                // CSCLIENT_PERMISSION_NEEDED carries "READ_CONTACTS" in the
                                // "neededpermission" extra, and no sync or observer is set up.
                                Intent permissionsintent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                                permissionsintent.putExtra("neededpermission", "READ_CONTACTS");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(permissionsintent);
                            } else {
                                previouscontactspermission = true;
                                AppState.logger.info("APP: contact sync check");
                                // Contacts are synced on each return to foreground. The observer
                                // is then unregistered before registering again, so repeated
                                // returns do not stack registrations on the same instance.
                                contactsListener.syncContacts();
                                try {
                                    if (contactsListener.contactObserver != null) {
                                        getApplicationContext().getContentResolver().unregisterContentObserver(contactsListener.contactObserver);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsListener.contactObserver); //needs READ_CONTACTS

                                AppState.logger.info("APP: ContactsListener initiated");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // When the last started activity stops, the app counts as backgrounded. The next
                // onActivityStarted then reruns the contacts check, and AppState.pendingCount is
                // reset to 0.
                numofrunningactivities--;
                AppState.logger.info("APP: activity count onActivityStopped:" + numofrunningactivities);
                if (numofrunningactivities <= 0) {
                    AppState.logger.info("APP: app is in background");
                    frombackground = true;
                    AppState.pendingCount = 0;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    // Runs on every activity pause, including switches between screens. Pending
                    // work is measured as the number of chats whose status is 0.
                    AppState.isForeground = false;
                    Cursor chatcursor = LiveDataStore.getChatsByColumn("status", 0);
                    AppState.pendingStatusCount = chatcursor.getCount();
                    chatcursor.close();
                    AppState.logger.info("APP: app is in background calls count:" + AppState.inCallCount);
                    AppState.logger.info("APP: app is in background chats count:" + AppState.pendingStatusCount);
                    CACommonService.context = getApplicationContext();

                    // The alarm is scheduled and the stored foreground status set to "0" only when
                    // there are no calls and no such chats. Otherwise the state is left as it is.
                    if (AppState.inCallCount <= 0 && AppState.pendingStatusCount <= 0) {
                        ClientServerObj.scheduleAlarm();
                        AppState.dbForegroundStatus = false;
                            LiveDataStore.updateSetting("setings_appforgroundstatus", "0");
                        AppState.logger.info("APP: app is in background db status:" + AppState.dbForegroundStatus);
                    } else {
                        AppState.logger.info("APP: app is in background but not disconnecting");
                    }
                } catch (Exception e) {
                    ConnectClient.logException(e);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    // resumeCount is reset, the alarm from onActivityPaused is cancelled, and the
                    // foreground status "1" is stored. A reconnect is started only if the app was
                    // logged in or connected before.
                    AppState.isForeground = true;
                    AppState.resumeCount = 0;
                    AppState.logger.info("APP: app is in foreground calls count:" + AppState.inCallCount);
                    CACommonService.context = getApplicationContext();
                    ClientServerObj.cancelAlarm();
                        AppState.dbForegroundStatus = true;
                            LiveDataStore.updateSetting("setings_appforgroundstatus", "1");
                    if (AppState.wasLoggedIn || AppState.wasConnected) {
                        ConnectClient.reconnectOnStart();
                    }
                } catch (Exception e) {
                    ConnectClient.logException(e);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });

    }
}
