/*
 * Turns one framed signalling buffer into an IAmLiveResponse. parseResponse reads a big-endian
 * header (2-byte type, 2-byte subtype, 4-byte payload length, payload from offset 10) and checks
 * the length against the bytes received. It then picks a protobuf parser by type and wraps the
 * parsed message with its subtype and type. Each failure path logs and returns null instead of
 * throwing, so callers must handle null.
 */
package com.calbelia.googleproto;

import app.channel.ConnectClient;

import java.util.Arrays;

import app.state.AppState;

public class Decoder {

    /*
	 * Conversion methods
	 */
    private int byteArrayToInt(byte[] bytes) {
        // Big-endian: {0x00,0x00,0x01,0x2C} gives 300. Masking with 0xFF stops negative bytes from
        // sign-extending into the higher bits.
        return (
                (bytes[3] & 0xFF)
                        | ((bytes[2] & 0xFF) << 8)
                        | ((bytes[1] & 0xFF) << 16)
                        | ((bytes[0] & 0xFF) << 24));
    }

    private int byteArrayToShortInt(byte[] bytes) {
        // Reads two bytes big-endian as an unsigned value from 0 to 65535, e.g. {0x01,0x02} gives
        // 258.
        return ((bytes[1] & 0xFF) | ((bytes[0] & 0xFF) << 8));
    }

    private byte[] intToByteArray(int i) {
        // Inverse of byteArrayToInt, most significant byte first: 300 becomes {0,0,1,44}.
        byte[] b = new byte[4];
        b[3] = (byte) (i & 0xFF);
        b[2] = (byte) ((i >> 8) & 0xFF);
        b[1] = (byte) ((i >> 16) & 0xFF);
        b[0] = (byte) ((i >> 24) & 0xFF);
        return b;
    }

    public IAmLiveResponse parseResponse(byte[] recivedbuffer, int size) {
        try {
            // Only the first size bytes are treated as the frame; a size larger than the array
            // pads the copy with zeros.
            byte[] headerReceivedBuffer = Arrays.copyOfRange(recivedbuffer, 0, size);
            byte[] msgTypeData = Arrays.copyOfRange(headerReceivedBuffer, 0, 2);
            byte[] msgSubTypeData = Arrays.copyOfRange(headerReceivedBuffer, 2, 4);
            byte[] msgLenData = Arrays.copyOfRange(headerReceivedBuffer, 4, 8);
            int msgLength = byteArrayToInt(msgLenData);
            int msgType = byteArrayToShortInt(msgTypeData);
            int msgSubType = byteArrayToShortInt(msgSubTypeData);

            if (msgType < 10) { // payload follows a 10-byte header
                // The payload must fit after the 10-byte header: with 30 bytes received, lengths 0
                // to 20 pass and 21 is rejected. A negative length comes from a header whose top
                // length bit is set.
                if (msgLength < 0 || msgLength > headerReceivedBuffer.length - 10) {
                    AppState.logger.info("invalid signalling message length:" + msgLength);
                    return null;
                }
                byte[] payload = Arrays.copyOfRange(headerReceivedBuffer, 10, msgLength + 10);
                // Types 0, 3 and 4 have their own parsers; any other type below 10 (1, 2, 5 to 9)
                // falls through to the stats parser.
                if (msgType == 0) {
                    IamLiveProto.msg finalMessage = IamLiveProto.msg.parseFrom(payload);
                    IAmLiveResponse iAmLiveResponse = new IAmLiveResponse(IamLiveProto.msgType.valueOf(msgSubType), finalMessage, msgType);
                    return iAmLiveResponse;
                } else if (msgType == 3) {
                    IamliveStreamingExtensionMessage.streamingExtensionMsg finalMessage = IamliveStreamingExtensionMessage.streamingExtensionMsg.parseFrom(payload);
                    IAmLiveResponse iAmLiveResponse = new IAmLiveResponse(IamliveStreamingExtensionMessage.streamingExtensionMsgType.valueOf(msgSubType), finalMessage, msgType);
                    return iAmLiveResponse;
                } else if (msgType == 4) {
                    IamliveConferenceExtensionMessage.conferenceExtensionMsg finalMessage = IamliveConferenceExtensionMessage.conferenceExtensionMsg.parseFrom(payload);
                    IAmLiveResponse iAmLiveResponse = new IAmLiveResponse(IamliveConferenceExtensionMessage.conferenceExtensionMsgType.valueOf(msgSubType), finalMessage, msgType);
                    return iAmLiveResponse;
                } else {
                    AppState.logger.info("unknown signalling., temp stats api invoked");
                    IamLivestats.msg finalMessage = IamLivestats.msg.parseFrom(payload);
                    IAmLiveResponse iAmLiveResponse = new IAmLiveResponse(IamLivestats.msgtype.valueOf(msgSubType), finalMessage, msgType);
                    return iAmLiveResponse;
                }
            } else {
                AppState.logger.info("unknown signalling." +
                        "Message may be of residual data of previous one");
                return null;
            }

        } catch (Exception e) {
            AppState.logger.info("Exception in decoding");
            ConnectClient.logException(e);
            return null;
        }
    }
}
