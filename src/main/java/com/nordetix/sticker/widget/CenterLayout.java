/*
 * Centers every child within this layout's own measured box: the layout first measures itself
 * through the default ViewGroup path, then measures each child against that size, and at layout
 * time places each child with equal space on both sides. All children share the same center and
 * overlap, and neither padding nor margins are taken into account.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * @description 将所有的子类视图居中显示（根据父类视图）
 */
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
        // Must run first: the child specs below are built from this layout's measured width and
        // height, which this call sets.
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
        // A child without layout params is not measured here and keeps its earlier measured size
        // (zero if never measured), yet onLayout still centers it by that size.
        LayoutParams params = child.getLayoutParams();
        if (params != null) {
            int width = params.width;
            int height = params.height;

            int widthMeasureSpec = measureLayoutSize(width, getMeasuredWidth());
            int heightMeasureSpec = measureLayoutSize(height, getMeasuredHeight());

            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int measureLayoutSize(int paramSize, int parentSize) {

        int measureSpec;
        // Maps a layout param to a child spec: wrap content may grow up to the parent size, match
        // parent gets it exactly, a positive value is taken exactly (200 gives EXACTLY 200 even in
        // a 100-wide parent), and anything else, including 0, leaves the child unconstrained.
        if (paramSize == LayoutParams.WRAP_CONTENT) {
            measureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
        } else if (paramSize == LayoutParams.MATCH_PARENT) {
            measureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.EXACTLY);
        } else if (paramSize > 0) {
            measureSpec = MeasureSpec.makeMeasureSpec(paramSize, MeasureSpec.EXACTLY);
        } else {
            measureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.UNSPECIFIED);
        }

        return measureSpec;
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
        //计算父类视图大小
        int widthParent = this.getMeasuredWidth();
        int heightParent = this.getMeasuredHeight();

        //测量childView后的宽高度
        int widthChild = child.getMeasuredWidth();
        int heightChild = child.getMeasuredHeight();

        //居中显示
        int left = (widthParent - widthChild) / 2;
        // Parent 100, child 40: left 30, right 70; child 41: left 29, right 70.
        int right = left + widthChild;
        int top = (heightParent - heightChild) / 2;
        int bottom = top + heightChild;

        child.layout(left, top, right, bottom);
    }

}
