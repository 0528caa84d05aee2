/*
 * ViewGroup that sizes itself from its own specs and then puts every child at its centre.
 * onMeasure measures each child that has layout params against the size this view just took.
 * onLayout then places each child by its measured size, so children overlap one another and are
 * not clipped to fit.
 */
package com.nordetix.jigsaw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CenterLayout extends ViewGroup {

	public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets this view's own size first, since the child specs below read getMeasuredWidth and
		// getMeasuredHeight.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				measureChild(child);
			}
		}
	}

	private void measureChild(View child) {
		LayoutParams params = child.getLayoutParams();
		// A child without layout params is not measured here.
		if (params != null) {
			int width = params.width;
			int height = params.height;
			width = measureLayoutSize(width, getMeasuredWidth());
			height = measureLayoutSize(height, getMeasuredHeight());
			child.measure(width, height);
		}
	}

	private int measureLayoutSize(int paramSize, int parentSize) {
		int spec;
		if (paramSize == LayoutParams.WRAP_CONTENT) {
			spec = MeasureSpec
					.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
		} else if (paramSize == LayoutParams.MATCH_PARENT) {
			spec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
		} else {
			if(paramSize>0){
				spec = MeasureSpec.makeMeasureSpec(paramSize, MeasureSpec.EXACTLY);
			}else{
				// Zero or a negative value other than the two constants leaves the child
				// unconstrained, with the parent size only as a hint.
				spec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.UNSPECIFIED);
			}
		}
		return spec;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				layoutChild(child);
			}
		}
	}

	private void layoutChild(View child) {
		final int widthParent = getMeasuredWidth();
		final int heightParent = getMeasuredHeight();
		final int widthChild = child.getMeasuredWidth();
		final int heightChild = child.getMeasuredHeight();
		
		// Parent 400 and child 300 give left 50 and right 350; a child wider than the parent gets
		// a negative left and overhangs both sides evenly.
		final int left = (widthParent-widthChild)/2;
		final int right = left+widthChild;
		final int top = (heightParent-heightChild)/2;
		final int bottom = top+heightChild;
		
		child.layout(left, top, right, bottom);
	}

}
