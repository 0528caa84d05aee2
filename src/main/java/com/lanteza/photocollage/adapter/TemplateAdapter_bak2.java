/*
 * Works like TemplateAdapter, except that page 0 keeps its first two cells for fixed icons:
 * google_play_icon with the tip view shown, then free_icon. Page 0 therefore holds two fewer
 * templates, and each later page starts two indices earlier so that no template is skipped.
 */
package com.lanteza.photocollage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanteza.photocollage.bean.Template;
import com.lanteza.photocollage.constants.Constants;
import com.nordetix.mirroreffect.R;

import java.util.ArrayList;
import java.util.List;

public class TemplateAdapter_bak2 extends BaseAdapter {
	private List<Template> mList;
	private LayoutInflater inflater;
	private Context context;
	private int pageNum;
	public TemplateAdapter_bak2(Context context, List<Template> list, int pPageNum) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mList = new ArrayList<Template>();
		this.pageNum = pPageNum;

		// Example: with a page size of 9, page 0 takes indices 0 to 6, which with the 2 fixed
		// cells makes 9. Page 1 starts at 9*1-2 = 7 and takes 7 to 15, and page 2 starts at 16.
		int startIndex = (pageNum == 0 ? 0 : Constants.TEMPLATE_PAGE_SIZE
				* pageNum - 2);
		int endIndex = (pageNum == 0 ? startIndex + Constants.TEMPLATE_PAGE_SIZE - 2
				: startIndex + Constants.TEMPLATE_PAGE_SIZE);

		for (int i = startIndex; i < list.size() && i < endIndex; i++) {
			this.mList.add(list.get(i));
		}
	}

	@Override
	public int getCount() {
		// The two fixed cells are added only on page 0, so even an empty template list gives page
		// 0 two cells.
		return pageNum == 0 ? mList.size() + 2 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.template_grid_item,	null);
			mHolder = new Holder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			mHolder.tipButton = (FrameLayout) convertView.findViewById(R.id.tipButton);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		if (pageNum == 0) {
			if (position == 0) {
				mHolder.img.setImageResource(R.drawable.google_play_icon);
				// Only the store cell shows the tip view. Every other branch hides it explicitly,
				// because a recycled row would otherwise keep it visible.
				mHolder.tipButton.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				mHolder.img.setImageResource(R.drawable.free_icon);
				mHolder.tipButton.setVisibility(View.GONE);
			} else {
				mHolder.tipButton.setVisibility(View.GONE);
				// Positions from 2 up map to mList index position - 2. Example: cell 2 shows the
				// first template of the slice.
				if (mList.get(position - 2).getTemplate_img_id() > 0) {
					mHolder.img.setImageResource(mList.get(position - 2)
							.getTemplate_img_id());
				} else {
					mHolder.img.setImageResource(com.nordetix.ad.R.drawable.ic_launcher);
				}
			}
		} else {
			mHolder.tipButton.setVisibility(View.GONE);
			
					// Later pages have no fixed cells, so the position indexes mList directly.
					if (mList.get(position).getTemplate_img_id() > 0) {
						mHolder.img.setImageResource(mList.get(position)
								.getTemplate_img_id());
					} else {
						mHolder.img.setImageResource(com.nordetix.ad.R.drawable.ic_launcher);
					}
		
			
		}

		return convertView;
	}

	class Holder {
		ImageView img;
		FrameLayout tipButton;
	}

}
