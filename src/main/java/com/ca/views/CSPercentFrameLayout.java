/*
 * Places children by fractions of the layout's own size. Before each measure pass it gives the
 * parent's width and height to every child's PercentLayoutInfo, then lets FrameLayout measure as
 * usual. The layout-params overrides make sure every child carries the percent-aware LayoutParams
 * that this pass reads.
 */
package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.webrtc.app.PercentLayoutHelper;

/**
 * A FrameLayout whose children may be sized and placed as fractions of it. A child's
 * LayoutParams carry a PercentLayoutInfo; the fractions set there (for example the inset that
 * ConnectClient.applyLayout gives the local video) are applied on each measure pass. localRender
 * and callid name the local view and call of the running video call.
 */
public class CSPercentFrameLayout extends FrameLayout {
    /**
     * Static, so there is one value for the whole process rather than one per layout; nothing in
     * this class reads or writes either field.
     */
    public static CSSurfaceViewRenderer localRender;
    public static String callid;

    public CSPercentFrameLayout(Context context) {
        super(context);
    }

    public CSPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size part of each spec is used; the mode is ignored, so the fractions are taken
        // of whatever size the parent offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // This must run before super.onMeasure, because FrameLayout measures each child
                // from its LayoutParams and would otherwise use the sizes left over from the
                // previous pass.
                params.getPercentLayoutInfo().fillLayoutParams(params, width, height);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the layout until its fractions change that.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // Margins survive the conversion only when the source already is a MarginLayoutParams;
        // otherwise only width and height carry over.
        return params instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) params) : new LayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Returning false for any other params makes ViewGroup.addView convert them through
        // generateLayoutParams, so every child reaching onMeasure holds this LayoutParams type.
        return params instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        /**
         * Each LayoutParams gets its own fresh, empty info. The copying constructors below do not
         * copy fractions from their source, so converted params start with none set.
         */
        private final PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }
    }
}
