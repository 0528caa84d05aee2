/*
 * Supplies cells for a filter picker. Position 0 is a fixed up-arrow cell, and positions 1..n show
 * filters[position-1]. getView reuses cells through ViewHolder tags and marks the selected
 * position as activated. Above position 15 it renders a preview by running the filter on a bundled
 * sample image through initFilterImage, caching the result in filterImageMap by filter index.
 * Lower positions use each filter's preview resource.
 */
package com.nordetix.mirroreffect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.filter.bean.Filter;
import com.nordetix.mirroreffect.R;
import com.nordetix.mirroreffect.util.Data;
import com.nordetix.mirroreffect.util.FilterUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FilterAdapter extends BaseAdapter {

	private Context context;
	/**
	 * An adapter position, not a filter index. The default 0 activates no cell, because position 0
	 * skips activation.
	 */
	private int selectedPosition;
	private Filter[] filters;
	private Map<Integer,Bitmap> filterImageMap;
	private Bitmap srcBitmap;
	
	public FilterAdapter(Context context,Filter[] filters){
		this.context = context;
		this.filters = filters;
		filterImageMap = new HashMap<Integer, Bitmap>();
	}
	
	@Override
	public int getCount() {
		// One extra slot for the leading cell: 10 filters give 11 items.
		return filters.length + 1;
	}

	@Override
	public Object getItem(int postion) {
		// Position 0 returns the Integer 0 instead of a Filter, so callers must check the type.
		return postion > 0 ? filters[postion - 1] : postion;
	}

	public void setSelectViewPosition(int postion) {
		selectedPosition = postion;
	}
	
	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.mg_filter_adapter_item,
					null);
			holder.iv_fiter_img = (ImageView) view.findViewById(R.id.iv_fiter_img);
			holder.tv_filter_name = (TextView) view.findViewById(R.id.tv_filter_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (postion > 0) {
			if (selectedPosition == postion) {
				view.setActivated(true);
			} else {
				view.setActivated(false);
			}
			// Example: position 16 uses cache key 15 and initFilterImage(15). That indexes
			// Data.getFilters, not this adapter's array, so both lists must hold the same filter
			// at that index.
			if (postion > 15) {
				if (filterImageMap.get(postion - 1) != null) {
					holder.iv_fiter_img.setImageBitmap(filterImageMap.get(postion-1));
				} else {
					try {
						initFilterImage(postion - 1);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If initFilterImage threw, the lookup is null and the image view is cleared.
					holder.iv_fiter_img.setImageBitmap(filterImageMap.get(postion-1));
				}
			}else{
				holder.iv_fiter_img.setImageResource(filters[postion-1].getFilterPreviewResId());
			}
			holder.iv_fiter_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.tv_filter_name.setVisibility(View.VISIBLE);
			holder.tv_filter_name.setText(filters[postion-1].getFilterNameResId());
		}else{
			holder.iv_fiter_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.iv_fiter_img.setImageResource(R.drawable.mg_up);
			holder.tv_filter_name.setVisibility(View.GONE);
		}
		return view;
	}
	 static class ViewHolder{
		public ImageView iv_fiter_img;
		public TextView tv_filter_name;
	}
	
	 /**
	  * Rebuilds the full filter list on every call and takes the filter at position. It sets
	  * progress to 100 when the filter supports progress, applies it to the decoded sample
	  * drawable and caches the result.
	  */
	 private void initFilterImage(int position) throws IOException, JSONException {
			Filter filter = Data.getFilters(context)[position];
			boolean isFilterProgressAble = filter.isFilterProgressAble();
			if (isFilterProgressAble) {
				filter.setFilterProgress(100);
			}
			Bitmap pre = BitmapFactory.decodeResource(context.getResources(),R.drawable.mg_com_nordetix_filter_1008);
			Bitmap filterBitmap = FilterUtils.filter(context, filter, pre);
			filterImageMap.put(position, filterBitmap);
	 }
}
