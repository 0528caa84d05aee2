package com.nordetix.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can have an outline of its own colour, and which remembers the name of
 * its font.
 */
public class MagicTextView extends TextView {
	/**
	 * This width is in pixels, and half of it lies outside the glyph edge.
	 */
	private static final float STROKE_WIDTH = 6f;
	private int mStrokeColor = 0xFFFFFFFF;
	private boolean mStrokeEnabled;
	private String mTypefaceName;
	/** Set while the outline is drawn, so changing the paint's colour does not ask for a redraw. */
	private boolean mFrozen;

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStrokeColor(int color) {
		mStrokeColor = color;
		invalidate();
	}

	public int getStrokeColor() {
		return mStrokeColor;
	}

	public void enableStrokeColor() {
		mStrokeEnabled = true;
		invalidate();
	}

	public void clearStrokeColor() {
		mStrokeEnabled = false;
		invalidate();
	}

	public void setTypeface(Typeface typeface, String name) {
		mTypefaceName = name;
		setTypeface(typeface);
	}

	public String getTypefaceName() {
		return mTypefaceName;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mStrokeEnabled) {
			// setTextColor below would otherwise ask for a redraw, and that would draw again
			// without end.
			mFrozen = true;
			int textColor = getCurrentTextColor();
			// The outline pass is drawn first in the outline colour, and the fill pass is drawn
			// over it.
			setTextColor(mStrokeColor);
			getPaint().setStyle(Paint.Style.STROKE);
			getPaint().setStrokeJoin(Paint.Join.ROUND);
			getPaint().setStrokeWidth(STROKE_WIDTH);
			super.onDraw(canvas);
			// The fill colour and style are restored before the second pass.
			setTextColor(textColor);
			getPaint().setStyle(Paint.Style.FILL);
			mFrozen = false;
		}
		// The fill is always drawn, with or without an outline.
		super.onDraw(canvas);
	}

	@Override
	public void invalidate() {
		if (!mFrozen) {
			super.invalidate();
		}
	}

	@Override
	public void requestLayout() {
		if (!mFrozen) {
			super.requestLayout();
		}
	}
}
