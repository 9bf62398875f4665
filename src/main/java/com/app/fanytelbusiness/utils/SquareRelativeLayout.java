/*
 * A RelativeLayout that measures itself as a square whose side follows the width constraint.
 */
package com.app.fanytelbusiness.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

	/**
	 * RelativeLayout's four-argument constructor exists only from API 21.
	 */
	@TargetApi(21)
	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SquareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * Passing the width spec as the height spec measures the height under the same constraint as
	 * the width. For example, an exact width of 300px gives an exact height of 300px, and the
	 * parent's height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set a square layout.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
