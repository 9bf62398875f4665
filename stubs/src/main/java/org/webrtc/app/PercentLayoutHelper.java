/*
 * Stand-in for the AppRTC-style PercentLayoutHelper of WebRTC: a child's size and margins as
 * fractions of its parent (0.3f = 30%), applied to its layout params before the parent measures.
 */
package org.webrtc.app;

import android.view.ViewGroup;

public class PercentLayoutHelper {
    /** Fractions of the parent's size; a negative value leaves that dimension to the child. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        /** Sets the params' size and margins from the fractions of widthHint x heightHint. */
        public void fillLayoutParams(ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
            if (widthPercent >= 0)
                params.width = Math.round(widthHint * widthPercent);
            if (heightPercent >= 0)
                params.height = Math.round(heightHint * heightPercent);
            if (leftMarginPercent >= 0)
                params.leftMargin = Math.round(widthHint * leftMarginPercent);
            if (topMarginPercent >= 0)
                params.topMargin = Math.round(heightHint * topMarginPercent);
            if (rightMarginPercent >= 0)
                params.rightMargin = Math.round(widthHint * rightMarginPercent);
            if (bottomMarginPercent >= 0)
                params.bottomMargin = Math.round(heightHint * bottomMarginPercent);
        }
    }
}
