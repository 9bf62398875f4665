package com.app.fanytelbusiness.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.app.fanytelbusiness.activity.HelpScreenActivity;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSClient;

/**
 * The account signed in on another device (explicit event CSLoginElseWhereNotification): this one
 * is signed out as the home screen's auto logout does (prefs cleared, client reset) and the
 * signed-out screen opens.
 */
public class LoginSomeWhereElseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            GlobalVariables.LOG.info("LoginSomeWhereElseReceiver: signed in elsewhere");
            context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
            new CSClient().reset();
            Toast.makeText(context, "You are signed in on another device", Toast.LENGTH_LONG).show();
            Intent logintent = new Intent(context, HelpScreenActivity.class);
            logintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(logintent);
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }
}
