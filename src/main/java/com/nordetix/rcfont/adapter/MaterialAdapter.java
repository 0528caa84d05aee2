/*
 * Backs a grid where position 0 is the store entry and each later position shows the material one
 * index lower, so every lookup is shifted by one. bindData only replaces the list reference and
 * does not call notifyDataSetChanged.
 */
package com.nordetix.rcfont.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.bean.MaterialBean;

import java.util.ArrayList;

/**
 * The material grid: the store entry first, then each material's picture.
 */
public class MaterialAdapter extends BaseAdapter {
	private final Context mContext;
	private ArrayList<MaterialBean> mMaterials = new ArrayList<MaterialBean>();

	public MaterialAdapter(Context context) {
		mContext = context;
	}

	public void bindData(ArrayList<MaterialBean> materials) {
		mMaterials = materials;
	}

	@Override
	public int getCount() {
		// The extra cell is the store entry, so an empty list still shows one cell.
		return mMaterials.size() + 1;
	}

	/** The material at the position; null for the store entry. */
	@Override
	public MaterialBean getItem(int position) {
		// Position 0 gives null and position 3 gives mMaterials.get(2).
		return position == 0 ? null : mMaterials.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		// The cell height is a quarter of the grid's current width: a grid 1080 px wide gives
		// cells 270 px tall.
		view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		MaterialBean material = getItem(position);
		if (material == null) {
			view.setImageResource(R.drawable.ic_material_more);
		} else if (material.isLocal()) {
			// A built-in material is found by drawable name in the app's package; an unknown name
			// makes getIdentifier return 0.
			view.setImageResource(mContext.getResources().getIdentifier(material.getLocalResName(), "drawable", mContext.getPackageName()));
		} else {
			// A downloaded material is decoded from its file; if the file cannot be decoded,
			// decodeFile returns null and the cell shows no image.
			view.setImageBitmap(BitmapFactory.decodeFile(material.getLocalPath()));
		}
		return view;
	}
}
