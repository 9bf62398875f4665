package com.app.fanytelbusiness.activity;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.ca.Utils.CSConstants;

/**
 * In-call screen of a phone (PSTN) call: the audio call screen's controls, with the call placed,
 * answered, held and ended through the SDK's PSTN calls. An outgoing call goes out from the
 * "didnumber" extra, or else from the caller ID chosen on Home.
 */
public class PSTNCallActivity extends PlayAudioCallActivity {

    @Override
    protected int layoutId() {
        return R.layout.callscreen;
    }

    @Override
    protected String startCall() {
        if (didNumber.isEmpty()) {
            didNumber = new PreferenceProvider(getApplicationContext()).getPrefString("IN_CALL_CALLER_ID");
        }
        return CSCallObj.startPstnCall(remoteNumber, didNumber, "", null, true, CSConstants.CALLRECORD.DONTRECORD);
    }

    @Override
    protected void answerCall() {
        CSCallObj.answerPstnCall(remoteNumber, callId, "", null, didNumber);
    }

    @Override
    protected void endCall(int status, String reason) {
        CSCallObj.endPstnCall(remoteNumber, callId, didNumber);
    }

    @Override
    protected void holdCall(boolean hold) {
        CSCallObj.holdPstnCall(callId, hold);
    }

    /**
     * After an outgoing call, Home checks the balance and tells the user when it ran out
     * (needToShowCallEndReason with lastDialNumber), and the dialpad clears the number.
     */
    @Override
    protected void callClosed() {
        if (isInitiator) {
            PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());
            preferenceProvider.setPrefboolean(PreferenceProvider.NEED_TO_SHOW_CALL_END_REASON, true);
            preferenceProvider.setPrefboolean(PreferenceProvider.IS_RETURNING_FROM_CALL, true);
        }
    }
}
