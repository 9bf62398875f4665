/*
 * Stand-in for WebRTC's SurfaceViewRenderer, with no media: a SurfaceView that draws nothing but
 * keeps its mirror and scaling settings and reports the first frame and each new frame size to
 * its RendererEvents, as the real renderer does.
 */
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private RendererCommon.RendererEvents rendererEvents;
    private boolean initialized;
    private boolean firstFrameRendered;
    private boolean mirror;
    private RendererCommon.ScalingType scalingTypeMatchOrientation = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private RendererCommon.ScalingType scalingTypeMismatchOrientation = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shared context is ignored; the real renderer starts an EGL renderer on it, while this
     * stub only stores the events.
     */
    public synchronized void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        initialized = true;
        firstFrameRendered = false;
        frameWidth = 0;
        frameHeight = 0;
        frameRotation = 0;
    }

    public synchronized void release() {
        initialized = false;
        rendererEvents = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        setScalingType(scalingType, scalingType);
    }

    public void setScalingType(RendererCommon.ScalingType scalingTypeMatchOrientation, RendererCommon.ScalingType scalingTypeMismatchOrientation) {
        this.scalingTypeMatchOrientation = scalingTypeMatchOrientation;
        this.scalingTypeMismatchOrientation = scalingTypeMismatchOrientation;
        requestLayout();
    }

    /**
     * The frame is never drawn, unlike the real renderer, which draws it through EGL; only the
     * events are raised.
     */
    @Override
    public synchronized void onFrame(VideoFrame frame) {
        if (!initialized)
            return;
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (rendererEvents != null)
                rendererEvents.onFirstFrameRendered();
        }
        if (frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight || frame.getRotation() != frameRotation) {
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            frameRotation = frame.getRotation();
            if (rendererEvents != null)
                rendererEvents.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
        }
    }
}
