/*
 * Shows a given view in a popup window at a chosen point. The view is measured once with no
 * limits, and that size fixes the popup's width and height for good. showMenu and hideMenu just
 * show and dismiss that popup.
 */
package com.nordetix.jigsaw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.nordetix.ad.R;

public class FingerLocationMenu {
	private PopupWindow mMenu;
	private ViewGroup mParent;
	private View mContentView;
	public View getContentView() {
		return mContentView;
	}
	
	public FingerLocationMenu(Context context,ViewGroup parent,View menuView){
		mContentView = menuView;
		// Unspecified specs give the view's natural size, which the popup then uses.
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mParent = parent;
		mMenu = new PopupWindow(menuView,menuView.getMeasuredWidth(),menuView.getMeasuredHeight());
		mMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mMenu.setOutsideTouchable(true);
		mMenu.setFocusable(true);
		mMenu.setTouchable(true);
		mMenu.setAnimationStyle(R.style.RCPopupWindowMenuAnim);
	}
	
	public void showMenu(float x,float y){
		// Coordinates are truncated to int and, with NO_GRAVITY, taken as offsets from the
		// top-left of the window holding parent.
		mMenu.showAtLocation(mParent, Gravity.NO_GRAVITY, (int)x, (int)y);
	}
	
	public void hideMenu(){
		mMenu.dismiss();
	}
}
