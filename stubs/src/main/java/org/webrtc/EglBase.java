/*
 * Stand-in for WebRTC's EglBase, with no media: there is no EGL context to share, only a token
 * that renderers and peer connections are handed.
 */
package org.webrtc;

public class EglBase {
    /** The shared context token that renderers are initialised with. */
    public interface Context {
    }

    private final Context eglBaseContext = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return eglBaseContext;
    }
}
