/*
 * Shows a grid of background materials and reports the chosen one to a host that implements
 * SwitchMaterialListener. loadDbMaterialData builds the list on a new thread, with two built-in
 * entries named by resource first and then downloaded entries whose file is present. It then binds
 * the list to the adapter on the UI thread. Tapping an entry sends the host a local flag and
 * either a resource name or a file path, while the store entry starts MaterialDownLoadActivity.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nordetix.layoutlib.utils.EventUtil;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.rcfont.Util.RcFontEventUtil;
import com.nordetix.rcfont.activity.MaterialDownLoadActivity;
import com.nordetix.rcfont.adapter.MaterialAdapter;
import com.nordetix.rcfont.bean.MaterialBean;
import com.nordetix.rcfont.db.MaterialDatabase;

import java.io.File;
import java.util.ArrayList;

public class MaterialFragment extends Fragment {

	private GridView mGridList;
	private MaterialAdapter mAdapter;
	/**
	 * Null when the host lacks the interface; every tap, even on the store entry, is then ignored
	 * because the null check comes first.
	 */
	private SwitchMaterialListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SwitchMaterialListener) {
			mListener = (SwitchMaterialListener) activity;
		}
	}

	/**
	 * Built-in entries carry fixed negative ids and a resource name instead of a path, and a new
	 * list is made on each call.
	 */
	private ArrayList<MaterialBean> initLocalMaterial() {
		ArrayList<MaterialBean> localList = new ArrayList<MaterialBean>();
		MaterialBean mb1 = new MaterialBean();
		mb1.setId(-1);
		mb1.setLocal(true);
		mb1.setLocalResName("ic_local_material00");
		localList.add(mb1);

		MaterialBean mb2 = new MaterialBean();
		mb2.setId(-2);
		mb2.setLocal(true);
		mb2.setLocalResName("ic_local_material01");
		localList.add(mb2);

		return localList;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.switch_material_list, container, false);
		initView(view);
		return view;
	}

	private void initView(final View view) {
		LinearLayout switchContentLayout = (LinearLayout) view.findViewById(R.id.ll_material_content);
		int actionBarHeight = DensityUtil.getActionBarHeight(view.getContext());
		ViewGroup.LayoutParams contentParams = switchContentLayout.getLayoutParams();
		contentParams.width = DensityUtil.getScreenWidth(view.getContext());
		// The grid area takes the screen height less 0.8 times the screen width and less the
		// action bar; on a 1080×1920 screen with a 168px bar that is 1920 - 864 - 168 = 888px,
		// truncated by the cast.
		contentParams.height = (int) (DensityUtil.getScreenHeight(view.getContext()) - contentParams.width * 0.8 - actionBarHeight);
		switchContentLayout.setLayoutParams(contentParams);

		mGridList = (GridView) view.findViewById(R.id.lv_switch_material);
		mAdapter = new MaterialAdapter(view.getContext());
		// Attached empty so the grid exists before the background load binds its data.
		mGridList.setAdapter(mAdapter);

		loadDbMaterialData();

		mGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// The first item opens the material store
					if (position == 0) {
						EventUtil.StoreClick.materialstore_click(view.getContext());
						RcFontEventUtil.BestFontEdit.eventClick(view.getContext(), "Download");
						Intent intent = new Intent(view.getContext(), MaterialDownLoadActivity.class);
						startActivity(intent);
					} else {
						MaterialBean mb = (MaterialBean) parent.getItemAtPosition(position);
						boolean isLocal = mb.isLocal();
						// Downloaded entries send their file path, and built-in ones swap it for
						// the resource name below, matching the isLocal flag sent with it.
						String name = mb.getLocalPath();
						if (isLocal) {
							name = mb.getLocalResName();
						}
						RcFontEventUtil.BestFontEdit.eventClick(view.getContext(), "Material");
						mListener.onChangeMaterial(mb.isLocal(), name);
					}
				}
			}
		});
	}

	private void loadDbMaterialData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<MaterialBean> list = new ArrayList<MaterialBean>();
				list.addAll(initLocalMaterial());
				// Downloaded entries are skipped if the fragment has been detached or removed.
				// Built-in entries are still built.
				final Activity activity = getActivity();
				// The activity is read once so the database load and the UI post use the same
				// reference.
				if (!isDetached() && activity != null) {
					ArrayList<MaterialBean> downloadList = MaterialDatabase.getInstance(activity)
							.getMaterialByIdList(true);
					for (MaterialBean mb : downloadList) {
						String localPath = mb.getLocalPath();
						// Entries for which FileUtil.isFileEmpty reports their local path are left
						// out of the grid.
						if (FileUtil.isFileEmpty(new File(localPath))) {
							continue;
						}
						list.add(mb);
					}
				}
				// Checked again after the database read, since the fragment can detach while that
				// read runs.
				if (isDetached() || activity == null || mAdapter == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.bindData(list);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	public interface SwitchMaterialListener {
		/**
		 * When isLocal is true, path holds a built-in resource name; otherwise it holds a
		 * downloaded file path.
		 */
		void onChangeMaterial(boolean isLocal, String path);
	}
}
