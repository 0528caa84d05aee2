package com.nordetix.rcfont.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.bean.FontBean;

import java.util.ArrayList;

/**
 * The font list of the edit menu: with the store entry first when asked for, then the fonts by name.
 */
public class FontTextStickerAdapter extends BaseAdapter {
	private final Context mContext;
	private final boolean mShowStore;
	/**
	 * bindData keeps the caller's list itself, not a copy.
	 */
	private ArrayList<FontBean> mFonts = new ArrayList<FontBean>();

	public FontTextStickerAdapter(Context context, boolean showStore) {
		mContext = context;
		mShowStore = showStore;
	}

	public void bindData(ArrayList<FontBean> fonts) {
		mFonts = fonts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFonts.size() + (mShowStore ? 1 : 0);
	}

	/** The font at the position; null for the store entry. */
	@Override
	public FontBean getItem(int position) {
		// With the store shown, position 0 is the store and fonts shift by one, e.g. position 3 is
		// the font at index 2.
		return mShowStore ? (position == 0 ? null : mFonts.get(position - 1)) : mFonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused, so padding and text are set again each time.
		TextView view = convertView == null ? new TextView(mContext) : (TextView) convertView;
		view.setPadding(24, 24, 24, 24);
		FontBean font = getItem(position);
		view.setText(font == null ? mContext.getString(R.string.font_more) : font.getName());
		return view;
	}
}
