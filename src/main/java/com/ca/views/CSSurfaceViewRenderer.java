package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

/**
 * The video view of a call: a WebRTC SurfaceViewRenderer, so it is the VideoSink that the call
 * hands to its peer connection, and it can sit in a CSPercentFrameLayout or any layout file.
 */
public class CSSurfaceViewRenderer extends SurfaceViewRenderer {
    public CSSurfaceViewRenderer(Context context) {
        super(context);
    }

    public CSSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
