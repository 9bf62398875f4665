/*
 * Part of the replacement of the messaging server (and used by the peer-device stand-in): the
 * frame layout the client's Encoder writes and its Decoder reads. Big-endian: bytes 0-1 protoType
 * (0 core), 2-3 subtype (the msgType number), 4-7 payload length, 8-9 zero, then the serialized
 * container with the field numbered as the subtype set.
 */
package stubs.messaging;

import com.calbelia.googleproto.IamLiveProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Frames {

    /** Largest frame the client reads in one piece (its receive buffer is 16384 bytes). */
    public static final int CLIENT_MAX = 16383;

    /** One frame as read: its protoType, subtype and payload. */
    public static final class Frame {
        public final int protoType;
        public final int subtype;
        public final byte[] payload;

        Frame(int protoType, int subtype, byte[] payload) {
            this.protoType = protoType;
            this.subtype = subtype;
            this.payload = payload;
        }

        /** The core container of a protoType-0 frame. */
        public IamLiveProto.msg core() throws IOException {
            return IamLiveProto.msg.parseFrom(payload);
        }
    }

    private Frames() {
    }

    /** Reads one frame; null at the end of the stream. */
    public static Frame read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] header = new byte[10];
        int first = data.read();
        if (first < 0) {
            return null;
        }
        header[0] = (byte) first;
        data.readFully(header, 1, 9);
        ByteBuffer b = ByteBuffer.wrap(header);
        int protoType = b.getShort(0) & 0xFFFF;
        int subtype = b.getShort(2) & 0xFFFF;
        int length = b.getInt(4);
        if (length < 0 || length > (1 << 20)) {
            throw new IOException("bad frame length " + length);
        }
        byte[] payload = new byte[length];
        data.readFully(payload);
        return new Frame(protoType, subtype, payload);
    }

    /** A whole frame of the given protoType and subtype around the message. */
    public static byte[] frame(int protoType, int subtype, Message message) {
        byte[] payload = message.toByteArray();
        ByteBuffer b = ByteBuffer.allocate(10 + payload.length);
        b.putShort((short) protoType).putShort((short) subtype).putInt(payload.length).putShort((short) 0).put(payload);
        return b.array();
    }

    /** A protoType-0 frame: the container with field number type set to the message. */
    public static byte[] core(int type, Message message) {
        Descriptors.FieldDescriptor field = IamLiveProto.msg.getDescriptor().findFieldByNumber(type);
        return frame(0, type, IamLiveProto.msg.newBuilder().setField(field, message).build());
    }

    /** The sub-message a protoType-0 container carries in the field numbered as its type (null if none). */
    public static Message field(IamLiveProto.msg m, int type) {
        Descriptors.FieldDescriptor field = IamLiveProto.msg.getDescriptor().findFieldByNumber(type);
        return field == null ? null : (Message) m.getField(field);
    }
}
