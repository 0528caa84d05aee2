/*
 * Shows the text sticker menu, a font list plus album and camera buttons, and passes each choice
 * to the host activity when it implements EditMenuClickListener. The adapter is made in onCreate
 * and attached empty in initView. Meanwhile a ZipThreadPool task reads the database, builds the
 * list and binds it on the UI thread. The menu bar height is reduced on low-density screens.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordetix.layoutlib.utils.EventUtil;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.Util.FileUtil;
import com.nordetix.rcfont.Util.ZipThreadPool;
import com.nordetix.rcfont.adapter.FontTextStickerAdapter;
import com.nordetix.rcfont.bean.EditMenuClickListener;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.db.FontDatabase;

import java.io.File;
import java.util.ArrayList;

public class Font1EditMenuFragment extends Fragment implements View.OnClickListener {

	private ListView mLvText;
	private FontTextStickerAdapter mFontTextAdapter;
	/**
	 * Null when the host does not implement the interface; every row tap and button press is then
	 * ignored.
	 */
	private EditMenuClickListener mMenuClickListener;
	/**
	 * Built on the pool thread and then read by the posted UI runnable; each initView replaces it
	 * with a new list.
	 */
	private ArrayList<FontBean> mFontList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof EditMenuClickListener) {
			mMenuClickListener = (EditMenuClickListener) activity;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFontTextAdapter = new FontTextStickerAdapter(getActivity(),true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_font1edit_menu_lib, container, false);
		initView(view);
		return view;
	}

	private void initView(final View view) {
		// Queued rather than run inline, so the list stays empty until the task posts its result.
		ZipThreadPool.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				ArrayList<FontBean> localList = FontDatabase.getInstance(view.getContext()).getLocalFontList(true);
				ArrayList<FontBean> dbList = FontDatabase.getInstance(view.getContext()).getFontList(true);
				mFontList = new ArrayList<FontBean>();
				// Built-in fonts come first, followed by downloaded ones in the order the database
				// returns them.
				mFontList.addAll(localList);
				// Downloaded fonts are shown only when their config file is present
				for (FontBean fb : dbList) {
					String configPath = fb.getConfigPath();
					if (FileUtil.isFileEmpty(new File(configPath))) {
						continue;
					}
					mFontList.add(fb);
				}
				// The fragment may have been detached before this runs.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFontTextAdapter.bindData(mFontList);
					}
				});
			}
		});

		mLvText = (ListView) view.findViewById(R.id.lv_rc_text);
		mLvText.setAdapter(mFontTextAdapter);

		view.findViewById(R.id.ll_photo).setOnClickListener(this);
		view.findViewById(R.id.ll_camera).setOnClickListener(this);

		LinearLayout menuBar = (LinearLayout) view.findViewById(R.id.ll_menubar);
		ViewGroup.LayoutParams params = menuBar.getLayoutParams();
		// Below 160 dpi the bar is 25dp, from 160 to 240 dpi it is 35dp, and above 240 dpi the
		// layout's own height stays; for example 120 dpi gives 25dp and 320 dpi leaves it
		// unchanged.
		if (DensityUtil.getScreenDpi(getActivity()) < 160) {
			params.height = DensityUtil.dp2px(getActivity(), 25);
		} else if (DensityUtil.getScreenDpi(getActivity()) <= 240) {
			params.height = DensityUtil.dp2px(getActivity(), 35);
		}
		menuBar.setLayoutParams(params);

		mLvText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (mMenuClickListener != null) {
					// The first item opens the font store
					if (i == 0) {
						EventUtil.StoreClick.fontstore_click(view.getContext());
						mMenuClickListener.onDownloadMore();
					} else {
						// Other rows hand the tapped font's config path to onAddText.
						mMenuClickListener.onAddText(((FontBean) adapterView.getItemAtPosition(i)).getConfigPath());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ll_photo) {
			if (mMenuClickListener != null) {
				mMenuClickListener.onOpenAlbum();
			}

		} else if (view.getId() == R.id.ll_camera) {
			if (mMenuClickListener != null) {
				mMenuClickListener.onOpenCamera();
			}
		}
	}
}
