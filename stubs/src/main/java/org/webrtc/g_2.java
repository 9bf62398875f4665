/*
 * Stand-in for WebRTC, with no media: g_2.a() hands out the one EglBase that every call of the
 * process shares, so renderers and peer connections always meet on the same context.
 */
package org.webrtc;

public final class g_2 {
    private static EglBase shared;

    private g_2() {
    }

    public static synchronized EglBase a() {
        if (shared == null)
            shared = new EglBase();
        return shared;
    }
}
