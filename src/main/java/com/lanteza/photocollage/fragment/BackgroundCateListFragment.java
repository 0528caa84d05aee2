/*
 * Shows the background categories in a horizontal list and passes the tapped category to the host
 * activity. onCreateView inflates the list, and initListView fills it with a BgCateAdapter built
 * once from BackgroundCategory.getBgList. The click handler casts getActivity() to
 * onBgCateSelectedListener, so the host activity has to implement that interface.
 */
package com.lanteza.photocollage.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanteza.photocollage.adapter.AbsNameIconAdapter;
import com.lanteza.photocollage.bean.BackgroundCategory;
import com.nordetix.mirroreffect.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class BackgroundCateListFragment extends Fragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
	    // The inflated root is cast straight to HListView, so the root of listview_operation must
	    // be an HListView. attachToRoot is false because the returned view is attached by the
	    // fragment system.
	    HListView listView = (HListView) inflater.inflate(R.layout.listview_operation, container, false);
	    initListView(listView);
	    return listView;
	}
	
	private void initListView(HListView listView){
		listView.setAdapter(new BgCateAdapter(getActivity(), BackgroundCategory.getBgList(getActivity())));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the adapter, so the position indexes the adapter's category
				// list. The cast throws ClassCastException if the host does not implement
				// onBgCateSelectedListener.
				BackgroundCategory cate = (BackgroundCategory) parent.getAdapter().getItem(position);
				((onBgCateSelectedListener)getActivity()).onBgCategorySelected(cate);
			}
		});
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}
	
	/**
	 * Feeds each category's name and icon resource id to AbsNameIconAdapter.
	 */
	class BgCateAdapter extends AbsNameIconAdapter{
		private List<BackgroundCategory> cates;

		public BgCateAdapter(Context context, List<BackgroundCategory> list) {
			super(context);
			this.cates = list;
			// Every row gets the same pressed-state background.
			setBackgroundResId(R.drawable.listitem_bg_press);
		}

		
		@Override
		public int getCount() {
			return cates.size();
		}

		@Override
		public BackgroundCategory getItem(int position) {
			return cates.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the category's own id, not its list position.
			return getItem(position).getCateId();
		}

		@Override
		public String getName(int position) {
			return getItem(position).getCateName();
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			// No bitmap is given for any position; each icon is supplied through getIconResId
			// instead.
			return null;
		}

		@Override
		public int getIconResId(int position) {
			return getItem(position).getCateIconResId();
		}
		
	}
	
	/**
	 * Implemented by the host activity to receive the tapped category.
	 */
	public interface onBgCateSelectedListener{
		void onBgCategorySelected(BackgroundCategory cate);
	}
}
