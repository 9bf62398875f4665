/*
 * Carries one decoded frame for one of four message families: core, streaming extension,
 * conference extension and stats. Each constructor fills the type and message pair of its own
 * family and leaves the other six fields null. protoType is stored as the caller passes it; the
 * constructor chosen, not that number, decides which pair is set. Callers read getprotoType to
 * pick a family and then call that family's two accessors, or call getResponseMessage to get
 * whichever container is set.
 */
package com.calbelia.googleproto;

/**
 * One decoded frame: its message type (protoType) and, for that type, the subtype enum and the
 * container message. Only the accessors of the frame's own protoType return non-null values.
 */
public class IAmLiveResponse {

    /**
     * The only final field, and nothing checks it against the family the constructor fills.
     */
    private final int protoType;
    /**
     * Each of the eight fields below is assigned only by its own family's constructor and never
     * afterwards, so a frame's family cannot change once it is built.
     */
    private IamLiveProto.msgType protoMessageType;
    private IamLiveProto.msg protoResponseMessage;
    private IamliveStreamingExtensionMessage.streamingExtensionMsgType streamProtoMessageType;
    private IamliveStreamingExtensionMessage.streamingExtensionMsg streamProtoResponseMessage;
    private IamliveConferenceExtensionMessage.conferenceExtensionMsgType conferenceProtoMessageType;
    private IamliveConferenceExtensionMessage.conferenceExtensionMsg conferenceProtoResponseMessage;
    private IamLivestats.msgtype statsMessageType;
    private IamLivestats.msg statsResponseMessage;

    public IAmLiveResponse(IamLiveProto.msgType type, IamLiveProto.msg message, int protoType) {
        this.protoType = protoType;
        this.protoMessageType = type;
        this.protoResponseMessage = message;
    }

    public IAmLiveResponse(IamliveStreamingExtensionMessage.streamingExtensionMsgType type,
                           IamliveStreamingExtensionMessage.streamingExtensionMsg message, int protoType) {
        this.protoType = protoType;
        this.streamProtoMessageType = type;
        this.streamProtoResponseMessage = message;
    }

    public IAmLiveResponse(IamliveConferenceExtensionMessage.conferenceExtensionMsgType type,
                           IamliveConferenceExtensionMessage.conferenceExtensionMsg message, int protoType) {
        this.protoType = protoType;
        this.conferenceProtoMessageType = type;
        this.conferenceProtoResponseMessage = message;
    }

    public IAmLiveResponse(IamLivestats.msgtype type, IamLivestats.msg message, int protoType) {
        this.protoType = protoType;
        this.statsMessageType = type;
        this.statsResponseMessage = message;
    }

    public int getprotoType() {
        return protoType;
    }

    /** The decoded container, whichever protoType it belongs to. */
    public Object getResponseMessage() {
        // The checks run in the fixed order core, streaming, conference, and anything else falls
        // through to the stats container. A streaming frame built with a null message therefore
        // returns statsResponseMessage, which is also null.
        if (protoResponseMessage != null)
            return protoResponseMessage;
        if (streamProtoResponseMessage != null)
            return streamProtoResponseMessage;
        if (conferenceProtoResponseMessage != null)
            return conferenceProtoResponseMessage;
        return statsResponseMessage;
    }

    public IamLiveProto.msgType getProtoMessageType() {
        return protoMessageType;
    }

    public IamLiveProto.msg getProtoResponseMessage() {
        return protoResponseMessage;
    }

    public IamliveStreamingExtensionMessage.streamingExtensionMsgType getstreamProtoMessageType() {
        return streamProtoMessageType;
    }

    public IamliveStreamingExtensionMessage.streamingExtensionMsg getstreamProtoResponseMessage() {
        return streamProtoResponseMessage;
    }

    public IamliveConferenceExtensionMessage.conferenceExtensionMsgType getConferenceProtoMessageType() {
        return conferenceProtoMessageType;
    }

    public IamliveConferenceExtensionMessage.conferenceExtensionMsg getConferenceProtoResponseMessage() {
        return conferenceProtoResponseMessage;
    }

    public IamLivestats.msgtype getStatsMessageType() {
        return statsMessageType;
    }

    public IamLivestats.msg getStatsResponseMessage() {
        return statsResponseMessage;
    }
}
