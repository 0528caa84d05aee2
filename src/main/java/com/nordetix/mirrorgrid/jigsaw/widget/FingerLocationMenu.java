/*
 * Wraps a PopupWindow around a caller-supplied view and sizes it once, at construction, to that
 * view's measured size. showMenu places the popup at given coordinates over the parent ViewGroup,
 * and hideMenu dismisses it.
 */
package com.nordetix.mirrorgrid.jigsaw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.rcplatfrom.jigsaw.R;

public class FingerLocationMenu {

	private PopupWindow mMenu;
	private ViewGroup mParent;
	private View mContentView;

	public View getContentView() {
		return mContentView;
	}

	public FingerLocationMenu(Context mContext, ViewGroup parent, View menuView) {
		mContentView = menuView;
		// Measuring with UNSPECIFIED lets the view report its own natural size; the popup's width
		// and height come from this single measurement.
		menuView.measure(MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(
				LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
		this.mParent = parent;
		mMenu = new PopupWindow(menuView, menuView.getMeasuredWidth(),
				menuView.getMeasuredHeight());
		mMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mMenu.setOutsideTouchable(true);
		mMenu.setFocusable(true);
		mMenu.setTouchable(true);
		mMenu.setAnimationStyle(R.style.RCPopupWindowMenuAnim);
	}

	public void showMenu(float x, float y) {
		// With NO_GRAVITY the coordinates act as plain offsets from the top-left of the window,
		// and fractional touch positions are truncated toward zero.
		mMenu.showAtLocation(mParent, Gravity.NO_GRAVITY, (int) x, (int) y);
	}

	public void hideMenu() {
		mMenu.dismiss();
	}
}
