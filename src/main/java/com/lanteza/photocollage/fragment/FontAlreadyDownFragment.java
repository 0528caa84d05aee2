/*
 * Shows the fonts already downloaded in a grid, each with a preview image and a delete button.
 * After the activity is created, LoadFontTask reads the custom fonts from LocalFontManager off the
 * UI thread and hands them to the adapter. The loadNoNewLayout empty-state view, showing
 * font_down_fail text, appears when no fonts are found or the last one is deleted. The fragment
 * and adapter share mList: addFontBean and deletion change it in place, while setList swaps it for
 * the loaded list. A confirmed delete removes the font from local storage and passes it back to
 * FontActivity's not-downloaded list.
 */
package com.lanteza.photocollage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.manager.ImageLoaderHelper;
import com.lanteza.photocollage.manager.LocalFontManager;
import com.lanteza.photocollage.sticker.FontActivity;
import com.nordetix.mirroreffect.R;

import java.util.ArrayList;

public class FontAlreadyDownFragment extends WatermarkGalleryFragment {
	
	private GridView mGridView;
	private ArrayList<FontBean> mList = new ArrayList<FontBean>();
	private FontDownloadAdapter mAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a FontActivity, and this fragment registers with it under key 1.
		super.onAttach(activity);
		((FontActivity)mActivity).addFragment(1, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The adapter exists from onCreate, so addFontBean can notify it before the view is built.
	    mAdapter = new FontDownloadAdapter();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    View fragView = inflater.inflate(R.layout.fragment_font_download, container, false);
	    // Must run before loadNoNewLayout is read on the next line.
	    initLoadNoNewView(fragView);
	    TextView textView = (TextView) loadNoNewLayout.findViewById(R.id.text);
	    textView.setText(getResources().getString(R.string.font_down_fail));
	    mGridView = (GridView) fragView.findViewById(R.id.listview_font_download);
	    mGridView.setAdapter(mAdapter);
	    return fragView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Loading starts only once the activity exists, because the results touch the adapter and
	    // the empty-state view.
	    new LoadFontTask().execute();
	}
	
	
	public void addFontBean(FontBean fontBean){
		// Duplicates are found with FontBean.equals and ignored.
		if (!mList.contains(fontBean)) {
			mList.add(fontBean);
			mAdapter.notifyDataSetChanged();
			// loadNoNewLayout can still be null if this is called before onCreateView.
			if (loadNoNewLayout != null) {
				loadNoNewLayout.setVisibility(View.GONE);
			}
		}
	}
	
	private class LoadFontTask extends AsyncTask<Void, Void, ArrayList<FontBean>>{

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected ArrayList<FontBean> doInBackground(Void... params) {
			return LocalFontManager.instance().getCustomFontBean(true);
		}
		
		@Override
		protected void onPostExecute(ArrayList<FontBean> result) {
			// A null or empty result leaves mList unchanged and shows the empty state.
			if (result == null || result.size() == 0) {
				loadNoNewLayout.setVisibility(View.VISIBLE);
			}else{
				loadNoNewLayout.setVisibility(View.GONE);
				// The shared list is replaced as a whole by the loaded one.
				mAdapter.setList(result);
			}
		}
	}
	
	private class FontDownloadAdapter extends BaseAdapter {
		
		
		public void setList(ArrayList<FontBean> list){
			// Null is ignored. Otherwise the field itself is reassigned, so later adds and removes
			// in the fragment act on this list.
			if (list != null) {
				mList = list;
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Child views are looked up once per new row and cached in the tag for recycled rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_font_download_item, parent, false);
				viewHolder.fontImg = (ImageView) convertView.findViewById(R.id.listview_item_font_img);
				viewHolder.delete = (ImageButton) convertView.findViewById(R.id.listview_item_font_delete);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FontBean fontBean = mList.get(position);
			ImageLoaderHelper.getInstance().displayImage(fontBean.getPreviewUrl(), viewHolder.fontImg);
			// The listener is set again on each bind so it holds this position's fontBean, not the
			// one a recycled row showed earlier.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Show alert dialog
					String msg = getString(R.string.font_delete_dialog_msg);
					String pos = getString(R.string.dialog_sure);
					String neg = getString(R.string.dialog_cancel);
					new AlertDialog.Builder(mActivity)
					.setMessage(msg)
					.setPositiveButton(pos,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The font is dropped from the list, the grid and local storage in
							// turn. Then it goes back to the host's not-downloaded list, so it can
							// be downloaded again.
							mList.remove(fontBean);
							notifyDataSetChanged();
							if (mList.size() == 0) {
								loadNoNewLayout.setVisibility(View.VISIBLE);
							}
							LocalFontManager.instance().removeFont(fontBean);
							((FontActivity) mActivity).addFontUnDown(fontBean);
						}
					})
					.setNegativeButton(neg, new DialogInterface.OnClickListener() {
						
						// Cancel does nothing beyond closing the dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create()
					.show();
				}
			});
			return convertView;
		}
		
		private class ViewHolder{
			ImageView fontImg;
			ImageButton delete;
		}
	}
}
