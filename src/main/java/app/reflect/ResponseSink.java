package app.reflect;

import com.calbelia.googleproto.IAmLiveResponse;

import app.state.AppState;

/**
 * Last stop of every decoded server message, after its handler ran: records in the log which
 * message type and subtype was handled.
 */
public class ResponseSink {

    public void dispatch(IAmLiveResponse response) {
        if (response == null)
            return;
        Object type;
        switch (response.getprotoType()) {
            case 0:
                type = response.getProtoMessageType();
                break;
            case 3:
                type = response.getstreamProtoMessageType();
                break;
            case 4:
                type = response.getConferenceProtoMessageType();
                break;
            default:
                type = response.getStatsMessageType();
                break;
        }
        AppState.logger.info("handled protoType:" + response.getprotoType() + " type:" + type);
    }
}
