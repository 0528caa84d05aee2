/*
 * Base adapter for lists of icon cells with an optional name. getView inflates a row or reuses
 * one, then picks the icon in order of priority: a subclass Bitmap first, then a Drawable, then
 * the required resource id. Subclasses must still supply getCount, getItem and getItemId. Scale
 * type and text visibility are applied on every getView call, but layout and background only take
 * effect when a row is inflated.
 */
package com.lanteza.photocollage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.mirroreffect.R;

/** 
 * @ClassName: AbsNameIconAdapter 
 * @Description: 名称和图标List的适配器基础类，需要实现必要的操作才能使用
 */
public abstract class AbsNameIconAdapter extends BaseAdapter {
	private final String TAG = "AbsNameIconAdapter";
	private LayoutInflater mInflater;

	/**
	 * 对应图标ImageView的宽和高
	 */
	private int mIconImageViewWidth;
	/**
	 * These fallback sizes are used only while the ImageView has not been measured yet.
	 */
	private int mIconImageViewHeight;

	/**
	 * 图标ScaleType
	 */
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER;
	/**
	 * 背景图的resource id，如果为0，则不设置背景图
	 */
	private int backgroundResId;
	/**
	 * Visibility of the name TextView, hidden by default and applied to every row.
	 */
	private int textVisibility = View.GONE;
	/**
	 * The layout must contain an ImageView with id iv_icon and a TextView with id tv_name, because
	 * getView looks both up and uses them without null checks.
	 */
	private int layoutId = R.layout.listitem_name_icon;

	public int getBackgroundResId() {
		return backgroundResId;
	}

	/**
	 * The value is read only when a row is inflated, so recycled rows keep the background they
	 * were created with.
	 */
	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	/**
	 * This affects only rows inflated after the call; recycled rows keep the old layout.
	 */
	public void setViewContentLayout(int layoutId) {
		this.layoutId = layoutId;
	}

	public AbsNameIconAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		/*
		 * 图标ImageView的默认宽高为列表项宽高减去两侧的padding值
		 */
		int paddingVer = context.getResources().getDimensionPixelSize(
				R.dimen.list_operation_padding_ver);
		// Example: with a 60 px item width and 5 px padding, the default icon width is 60 - 2*5 =
		// 50 px.
		mIconImageViewWidth = context.getResources().getDimensionPixelSize(
				R.dimen.listitem_name_icon_width) - paddingVer * 2;
		mIconImageViewHeight = context.getResources().getDimensionPixelSize(
				R.dimen.listitem_name_icon_height) - paddingVer * 2;
	}

	/**
	 * 获取对应position的图标资源id
	 * 
	 * @param position
	 * @return
	 */
	abstract public int getIconResId(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The background is set only on first inflation.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, parent, false);
			if (backgroundResId != 0) {
				convertView.setBackgroundResource(backgroundResId);
			}
		}
		ImageView iv = (ImageView) convertView
				.findViewById(com.rcplatfrom.jigsaw.R.id.iv_icon);
		iv.setScaleType(mScaleType);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
		tv.setVisibility(textVisibility);

		// Both getters run for every row, even when the Bitmap ends up being used.
		Bitmap iconBitmap = getIconBitmap(position);
		Drawable iconDrawable = getIconDrawable(position);
		if (iconBitmap != null) {
			iv.setImageBitmap(iconBitmap);
		} else if (iconDrawable != null) {
			if (iconDrawable instanceof BitmapDrawable) {

				// 当Bitmap宽高都大于ImageView的宽高时，设置TileMode为null
				BitmapDrawable bd = (BitmapDrawable) iconDrawable;
				// Tile modes are cleared only when the bitmap is larger than the view in both
				// dimensions. Example: a 100x100 bitmap in a view 50 px square clears them, and
				// 100x40 does not.
				if (bd.getBitmap().getWidth() > getIconImageViewWidth(iv)
						&& bd.getBitmap().getHeight() > getIconImageViewHeight(iv)) {
					bd.setTileModeXY(null, null);
				}
			}
			iv.setImageDrawable(iconDrawable);
		} else {		
			// This is the last fallback, so getIconResId must return a valid id whenever the other
			// two getters return null.
			iv.setImageResource(getIconResId(position));
			Log.e(TAG, 	"...." + getIconResId(position));
		}
		tv.setText(getName(position));
		return convertView;
	}

	/**
	 * 获取IconImageView要显示的宽度
	 * 
	 * @param iconImageView
	 * @return
	 */
	private int getIconImageViewWidth(ImageView iconImageView) {
		// getMeasuredWidth returns 0 before the first measure pass.
		int iconImageViewWidth = iconImageView.getMeasuredWidth();
		if (iconImageViewWidth == 0) {
			// 尚未测量时，取默认的宽度作为参考
			iconImageViewWidth = mIconImageViewWidth;
		}
		return iconImageViewWidth;
	}

	/**
	 * 获取IconImageView要显示的高度
	 * 
	 * @param iconImageView
	 * @return
	 */
	private int getIconImageViewHeight(ImageView iconImageView) {
		int iconImageViewHeight = iconImageView.getMeasuredHeight();
		if (iconImageViewHeight == 0) {
			// 尚未测量时，取默认的高度作为参考
			iconImageViewHeight = mIconImageViewHeight;
		}
		return iconImageViewHeight;
	}

	/**
	 * 设置图标的ScaleType，默认为ScaleType.CENTER
	 * 
	 * @param scaleType
	 */
	public void setIconScaleType(ImageView.ScaleType scaleType) {
		this.mScaleType = scaleType;
	}

	/**
	 * 返回当前位置的名称
	 * 
	 * @param position
	 * @return
	 */
	public String getName(int position) {
		return null;
	}

	/**
	 * 返回当前位置的小图标Bitmap
	 * 
	 * @param position
	 * @return 返回为null时，使用getIconDrawable(int)或getIconResId(int)返回的图标
	 */
	public Bitmap getIconBitmap(int position) {
		return null;
	}

	/**
	 * 返回当前位置的小图标Drawable
	 * 
	 * @param position
	 * @return 返回为null时，使用getIconResId(int)返回的图标
	 */
	public Drawable getIconDrawable(int position) {
		return null;
	}

	public void setTextVisibility(int visibility) {
		this.textVisibility = visibility;
	}

}
