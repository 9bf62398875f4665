package com.app.fanytelbusiness.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.receivers.CallReceiver;
import com.app.fanytelbusiness.receivers.RingtonePlayingService;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSCall;

import java.util.Locale;

/**
 * App-to-app audio call screen, also the base of the video and PSTN call screens.
 * <p>
 * Extras: "isinitiatior" (boolean) true for an outgoing call to "sDstMobNu", which this screen
 * starts unless a "callid" of a call already started is given; false for an incoming call from
 * "srcnumber" with its "callid", shown ringing with answer and decline until one is chosen (or
 * the call notification's AnswerCall / EndCall action arrives as the "NotificationHandleReceiver"
 * broadcast); with "answercall" true (the notification's Answer, through
 * InComingCallHandlingActivity) it answers at once. "didnumber" is the DID a PSTN call goes out
 * from or came in on.
 * <p>
 * In the call: mute, hold, speaker, keypad (DTMF) and end. The screen closes when the call ends
 * (CSCALL_CALLENDED, CSCALL_NOANSWER, CSCALL_NOMEDIA for its call id), when the call cannot start
 * (CSCLIENT_PERMISSION_NEEDED, CSCLIENT_GSM_CALL_INPROGRESS) or when a second call is answered
 * ("TerminateForSecondCall" with its call id).
 */
public class PlayAudioCallActivity extends BaseActivity {

    protected final CSCall CSCallObj = new CSCall();
    protected String remoteNumber = "";
    protected String callId = "";
    protected String didNumber = "";
    protected boolean isInitiator;
    private boolean answered = false;
    private boolean ended = false;
    private boolean muted = false;
    private boolean onHold = false;
    private boolean speakerOn = false;
    private long connectedAt = 0;

    private TextView mTvName, mTvNumber, mTvState;
    private TextView mTvMute, mTvHold, mTvSpeaker, mTvKeypad, mTvEnd;
    private LinearLayout mInCallControls, mIncomingControls;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - connectedAt) / 1000;
            mTvState.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    protected int layoutId() {
        return R.layout.activity_audio_call;
    }

    /**
     * Starts the outgoing call and answers its call id.
     */
    protected String startCall() {
        return CSCallObj.startVoiceCall(remoteNumber, CSConstants.CALLRECORD.DONTRECORD, "", null);
    }

    protected void answerCall() {
        CSCallObj.answerVoiceCall(remoteNumber, callId, "", null);
    }

    protected void endCall(int status, String reason) {
        CSCallObj.endVoiceCall(remoteNumber, callId, status, reason);
    }

    protected void holdCall(boolean hold) {
        CSCallObj.holdAVCall(remoteNumber, callId, hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        mTvName = findViewById(R.id.tv_audio_call_caller_name);
        mTvNumber = findViewById(R.id.tv_audio_call_caller_number);
        mTvState = findViewById(R.id.tv_audio_call_duration);
        mTvMute = findViewById(R.id.tv_audio_call_mute);
        mTvHold = findViewById(R.id.tv_audio_call_hold);
        mTvSpeaker = findViewById(R.id.tv_audio_call_speaker);
        mTvKeypad = findViewById(R.id.tv_audio_call_keypad);
        mTvEnd = findViewById(R.id.tv_audio_call_end_button);
        mInCallControls = findViewById(R.id.ll_audio_call_mainscreen);
        mIncomingControls = findViewById(R.id.callButtonLayout);
        View answer = findViewById(R.id.incoming_callbutton);
        View decline = findViewById(R.id.incoming_endbutton);

        Intent intent = getIntent();
        isInitiator = intent.getBooleanExtra("isinitiatior", false);
        String number = isInitiator ? intent.getStringExtra("sDstMobNu") : intent.getStringExtra("srcnumber");
        remoteNumber = number == null ? "" : number;
        String id = intent.getStringExtra("callid");
        callId = id == null ? "" : id;
        String did = intent.getStringExtra("didnumber");
        didNumber = did == null ? "" : did;

        mTvNumber.setText(remoteNumber);
        mTvName.setText(Utils.contactName(remoteNumber));

        IntentFilter filter = new IntentFilter(CSEvents.CSCALL_CALLANSWERED);
        filter.addAction(CSEvents.CSCALL_RINGING);
        filter.addAction(CSEvents.CSCALL_SESSION_IN_PROGRESS);
        filter.addAction(CSEvents.CSCALL_MEDIACONNECTED);
        filter.addAction(CSEvents.CSCALL_MEDIADISCONNECTED);
        filter.addAction(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
        filter.addAction(CSEvents.CSCALL_CALLENDED);
        filter.addAction(CSEvents.CSCALL_NOANSWER);
        filter.addAction(CSEvents.CSCALL_NOMEDIA);
        filter.addAction(CSEvents.CSCLIENT_PERMISSION_NEEDED);
        filter.addAction(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
        filter.addAction("TerminateForSecondCall");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(callReceiver, filter);

        mTvMute.setOnClickListener(v -> {
            muted = !muted;
            CSCallObj.muteAudio(callId, muted);
            showToggle(mTvMute, muted);
        });
        mTvHold.setOnClickListener(v -> {
            onHold = !onHold;
            holdCall(onHold);
            showToggle(mTvHold, onHold);
        });
        mTvSpeaker.setOnClickListener(v -> {
            speakerOn = !speakerOn;
            CSCallObj.enableSpeaker(callId, speakerOn);
            showToggle(mTvSpeaker, speakerOn);
        });
        mTvKeypad.setOnClickListener(v -> showKeypad());
        mTvEnd.setOnClickListener(v -> hangUp());
        answer.setOnClickListener(v -> answer());
        decline.setOnClickListener(v -> decline());

        if (isInitiator) {
            mIncomingControls.setVisibility(View.GONE);
            mInCallControls.setVisibility(View.VISIBLE);
            mTvState.setText(getString(R.string.play_sip_call_out_going_call));
            if (callId.isEmpty()) {
                callId = startCall();
            }
            callStarted();
        } else {
            mIncomingControls.setVisibility(View.VISIBLE);
            mInCallControls.setVisibility(View.GONE);
            mTvState.setText(getString(R.string.call_screen_incoming_call_message));
            IntentFilter notificationFilter = new IntentFilter("NotificationHandleReceiver");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(notificationReceiver, notificationFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notificationReceiver, notificationFilter);
            }
            // Started by the notification's Answer action: the user has already answered.
            if (intent.getBooleanExtra("answercall", false)) {
                answer();
            }
        }
    }

    /**
     * A control that is switched on shows the accent colour behind it.
     */
    protected void showToggle(View control, boolean on) {
        control.setSelected(on);
        control.setBackgroundColor(on ? getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
    }

    /**
     * From here on the call is this screen's: Home and the dialpad see a call running.
     */
    private void callStarted() {
        GlobalVariables.lastcallid = callId;
        new PreferenceProvider(getApplicationContext()).setPrefboolean("CallRunning", true);
    }

    private void answer() {
        if (answered || ended) {
            return;
        }
        answered = true;
        stopRinging();
        // Answering a second call ends the one running on the other call screen.
        if (getIntent().getBooleanExtra("secondcall", false) && GlobalVariables.lastcallid != null
                && !GlobalVariables.lastcallid.equals(callId)) {
            Intent terminate = new Intent("TerminateForSecondCall");
            terminate.putExtra("callid", GlobalVariables.lastcallid);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(terminate);
        }
        mIncomingControls.setVisibility(View.GONE);
        mInCallControls.setVisibility(View.VISIBLE);
        mTvState.setText(getString(R.string.call_screen_call_active));
        callStarted();
        answerCall();
        connected();
    }

    /**
     * The ringtone and the incoming-call notification end once the call is answered or over.
     */
    private void stopRinging() {
        stopService(new Intent(this, RingtonePlayingService.class));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CallReceiver.INCOMING_CALL_NOTIFICATION_ID);
    }

    private void decline() {
        if (ended) {
            return;
        }
        endCall(486, "UserBusy");
        close(null);
    }

    private void hangUp() {
        if (ended) {
            return;
        }
        endCall(200, "UserTerminated");
        close(null);
    }

    /**
     * The call time shows from the first connection on; it comes back when lost media returns.
     */
    private void connected() {
        if (connectedAt == 0) {
            connectedAt = System.currentTimeMillis();
        }
        handler.removeCallbacks(timer);
        handler.post(timer);
    }

    /**
     * Ends the screen once; message, when not null, tells the user why.
     */
    protected void close(String message) {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(timer);
        if (!isInitiator && !answered) {
            stopRinging();
        }
        if (callId.equals(GlobalVariables.lastcallid)) {
            new PreferenceProvider(getApplicationContext()).setPrefboolean("CallRunning", false);
        }
        if (message != null) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        callClosed();
        finish();
    }

    /**
     * Hook for what a call screen leaves behind when it closes.
     */
    protected void callClosed() {
    }

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                String id = intent.getStringExtra("callid");
                GlobalVariables.LOG.info("Call screen received " + action + " for " + id + ", mine " + callId);
                // The call could not start: a call permission is missing or a phone call is on.
                // Other screens' permission requests (e.g. contacts) are not this call's.
                if (action.equals(CSEvents.CSCLIENT_PERMISSION_NEEDED)) {
                    String permission = intent.getStringExtra("neededpermission");
                    if ("RECORD_AUDIO".equals(permission) || "CAMERA".equals(permission)) {
                        // an incoming call that cannot be answered ends as a decline does
                        if (!isInitiator) endCall(486, "UserBusy");
                        close(getString(R.string.audio_record_error_during_call) + " " + permission);
                    }
                    return;
                }
                if (action.equals(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS)) {
                    // an incoming call that cannot go on ends as a decline does
                    if (!isInitiator) endCall(486, "UserBusy");
                    close(getString(R.string.play_sip_call_in_pstn_call));
                    return;
                }
                if (id == null || !id.equals(callId)) {
                    return;
                }
                if (action.equals(CSEvents.CSCALL_RINGING) || action.equals(CSEvents.CSCALL_SESSION_IN_PROGRESS)) {
                    if (connectedAt == 0) {
                        mTvState.setText("Ringing");
                    }
                } else if (action.equals(CSEvents.CSCALL_CALLANSWERED) || action.equals(CSEvents.CSCALL_MEDIACONNECTED)) {
                    connected();
                } else if (action.equals(CSEvents.CSCALL_MEDIADISCONNECTED)) {
                    handler.removeCallbacks(timer);
                    mTvState.setText(getString(R.string.play_audio_video_call_reconnecting_message));
                } else if (action.equals(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE)) {
                    if (intent.getBooleanExtra("isremotehold", false)) {
                        boolean hold = intent.getBooleanExtra("hold", false);
                        Toast.makeText(getApplicationContext(), hold ? getString(R.string.audio_call_hold_message) : getString(R.string.call_screen_call_active), Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals(CSEvents.CSCALL_NOANSWER)) {
                    close(getString(R.string.play_video_call_no_answer));
                } else if (action.equals(CSEvents.CSCALL_NOMEDIA)) {
                    close(getString(R.string.play_video_call_no_media));
                } else if (action.equals(CSEvents.CSCALL_CALLENDED)) {
                    close(getString(R.string.play_audio_call_ended));
                } else if (action.equals("TerminateForSecondCall")) {
                    hangUp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The call notification's actions while this incoming call rings.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String operation = intent.getStringExtra("operationToPerform");
            if ("AnswerCall".equals(operation)) {
                answer();
            } else if ("EndCall".equals(operation)) {
                decline();
            }
        }
    };

    /**
     * Keypad for tones in the call: each key sends its DTMF tone; the dialog can be hidden or end
     * the call.
     */
    private void showKeypad() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dtmf_dialog);
        int[] keys = {R.id.imageButton_dialpad_0, R.id.imageButton_dialpad_1, R.id.imageButton_dialpad_2,
                R.id.imageButton_dialpad_3, R.id.imageButton_dialpad_4, R.id.imageButton_dialpad_5,
                R.id.imageButton_dialpad_6, R.id.imageButton_dialpad_7, R.id.imageButton_dialpad_8,
                R.id.imageButton_dialpad_9, R.id.imageButton_dialpad_plus, R.id.imageButton_dialpad_hash};
        String tones = "0123456789*#";
        for (int i = 0; i < keys.length; i++) {
            final String tone = String.valueOf(tones.charAt(i));
            dialog.findViewById(keys[i]).setOnClickListener(v -> CSCallObj.sendDTMF(callId, tone, 100, 70));
        }
        dialog.findViewById(R.id.dtmf_hide_keypad_button).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dtmf_end_call_button).setOnClickListener(v -> {
            dialog.dismiss();
            hangUp();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave a running call; end or decline it first.
        if (ended) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timer);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(callReceiver);
        if (!isInitiator) {
            try {
                unregisterReceiver(notificationReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
