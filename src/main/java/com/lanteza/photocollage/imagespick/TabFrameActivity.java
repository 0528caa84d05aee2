/*
 * Shows a collage screen that takes image file paths from its launching intent, decodes them into
 * BitmapDrawables on a background task, and exposes them to its fragments through the
 * DrawableProvider getters. onCreate checks the paths with initIntent, builds the title bar and
 * tab host in setupView, then calls loadDrawable, whose result goes to onDrawableLoaded, which
 * stores the map and sends the ACTION_FOR_DATA_LOADED broadcast. Choosing the picker tab opens
 * LocalImagesPickActivity; its result passes through replaceOrRestart, which either reloads in
 * place or restarts this activity with the new list. lastTag is shared across these paths as the
 * tab to return to, and exit both finishes the activity and frees every bitmap.
 */
package com.lanteza.photocollage.imagespick;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetix.mirroreffect.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TabFrameActivity extends FragmentActivity implements
		OnTabChangeListener, DrawableProvider, OnClickListener {
	/**
	 * Broadcast sent once a load completes; the ARG_IS_REPLACE_FOR_DATA_LOADED extra is false for
	 * the first load from onCreate and true for a reload from replaceAll.
	 */
	public static final String ACTION_FOR_DATA_LOADED = "com.powerapps.camera_ACTION_DATA_LOADED";
	public static final String ARG_IS_REPLACE_FOR_DATA_LOADED = "com.powerapps.camera_REPLACED";
	/**
	 * Key used both for the launching intent's path list and for the tab fragment's argument
	 * bundle.
	 */
	public static final String PARAM_PATHS = "dataList";
	public static final String PARAM_TAB = "tab";

	static final int REQ_CHOOSE_MUTIPLE = 200;
	protected static final String TAG = "TabFrameActivity";

	private final static String TAB_TEMPLATE = "tab_template";
	private final static String TAB_FREE = "tab_free";
	private final static String TAB_JOIN = "tab_join";
	private final static String TAB_CHOOSE_MUTIPLE = "tab_choose_mutiple";
	boolean DEBUG = false; 

	private FragmentTabHost mTabHost;
	/**
	 * Path list in selection order; the same list object goes into the fragment arguments and the
	 * picker intent, and recycle clears it.
	 */
	private ArrayList<String> paths;
	/**
	 * Null until the first load finishes; keyed by file path, with one entry per successfully
	 * decoded file.
	 */
	private Map<String, BitmapDrawable> drawables = null;
	/**
	 * Tag of the last tab shown other than the picker tab; the intent may override the default,
	 * and saved state then overrides that.
	 */
	private String lastTag = TAB_TEMPLATE;
	private View titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DEBUG) {
			ImageProcessHelper.getMemoryInfo(this);
		}
		setContentView(R.layout.activity_frame_layout3);
		// initIntent fails on a missing or empty list and on a single path, and then no views are
		// set up or loaded.
		boolean ret = initIntent();
		if(!ret){
			exit();
		}else{
			// Read after initIntent, so a saved tab takes priority over one passed in the intent.
			if(savedInstanceState!=null){
				if(savedInstanceState.containsKey(PARAM_TAB)){
					lastTag = savedInstanceState.getString(PARAM_TAB);
				}
			}
			setupView();
			loadDrawable(false);
		}
	}

	@Override
	protected void onResume() {
		if (DEBUG) {
			ImageProcessHelper.getMemoryInfo(this);
			System.gc();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The old map is only cleared, not recycled, because a reload copies reused drawables from it
	 * into result, so the same bitmaps stay in use.
	 */
	private void onDrawableLoaded(boolean repaceAll,
			Map<String, BitmapDrawable> result) {
		if (drawables != null) {
			drawables.clear();
		}
		drawables = result;
		FragmentManager mgr = getSupportFragmentManager();
		List<Fragment> fragments = mgr.getFragments();

		Intent intent = new Intent(ACTION_FOR_DATA_LOADED);
		intent.putExtra(ARG_IS_REPLACE_FOR_DATA_LOADED, repaceAll);
		sendBroadcast(intent);
	}

	private void hideTitle() {
		titleLayout.setVisibility(View.INVISIBLE);
	}

	private void showTitle() {
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Screen y of the title bar's bottom edge, e.g. top at 50 px and height 96 px gives 146.
	 */
	public int getTitleBarBottom() {
		int[] r = new int[2];
		titleLayout.getLocationOnScreen(r);
		return r[1] + titleLayout.getHeight();
	}

	public int getTabHeight() {
		View tabWidget = findViewById(android.R.id.tabs);
		int th = tabWidget.getHeight();
		if (DEBUG) {
			View contentView = findViewById(R.id.realtabcontent);
			int ch = contentView.getHeight();
			int tb = getTitleBarBottom();
			Log.i(TAG, String.format("ch:%s th:%s tab height:%s total:%s", ch,
					tb, th, ch + tb + th));
		}
		return th;
	}

	private void setupView() {
		titleLayout = findViewById(R.id.title_bar_layout);
		View leftButton = titleLayout.findViewById(R.id.btn_page_title_left);
		Button rightButton = (Button) titleLayout.findViewById(R.id.btn_page_title_right);
		Button secondRightButton = (Button) titleLayout
				.findViewById(R.id.btn_page_title_second_right);
		TextView title = (TextView) titleLayout.findViewById(R.id.tv_page_title);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		secondRightButton.setOnClickListener(this);
		title.setText(R.string.jigsaw);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Must run before addTab; fragments are placed in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		Bundle b = new Bundle();
		b.putStringArrayList(PARAM_PATHS, paths);
		mTabHost.addTab(
				setIndicator(TabFrameActivity.this, TAB_CHOOSE_MUTIPLE,
						R.string.frame_pic_modify,
						R.drawable.frame_add_del_selector), BaseFragment.class,
				b);

		// Both calls come after addTab and before the listener is registered, so the initial
		// selection does not reach onTabChanged and does not open the picker.
		mTabHost.setCurrentTabByTag(lastTag);
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Needs mTabHost to be set up already; the indicator is a frame_tab view with the given label
	 * and icon.
	 */
	private TabSpec setIndicator(Context ctx, String tag, int labelId, int icon) {
		View v = LayoutInflater.from(ctx)
				.inflate(R.layout.frame_tab, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_tv);
		tv.setText(labelId);
		ImageView iv = (ImageView) v.findViewById(R.id.tab_iv);
		iv.setImageResource(icon);
		TabSpec ts = mTabHost.newTabSpec(tag);
		return ts.setIndicator(v);
	}

	/**
	 * Shows a progress dialog on the UI thread, decodes on a background thread, and delivers the
	 * map back on the UI thread.
	 */
	private void loadDrawable(final boolean replaceAll) {
		new AsyncTask<Void, Object, Map<String, BitmapDrawable>>() {
			Dialog progressDialog;

			protected void onPreExecute() {
				progressDialog = new Dialog(TabFrameActivity.this,
						R.style.transparentdialog);
				progressDialog.setContentView(R.layout.spin_progress_bar_layout);
				progressDialog.show();
			};

			@Override
			protected Map<String, BitmapDrawable> doInBackground(Void... params) {
				boolean successful = false;
				int size = paths.size();
				// Records whether an earlier load exists; on a reload, files already in drawables
				// are reused instead of decoded again.
				boolean hasDrawables = false;
				if(drawables!=null){
					hasDrawables = true;
				}else{
					hasDrawables = false;
				}
				
				HashMap<String, BitmapDrawable> ret = new HashMap<String, BitmapDrawable>(size);
				for (int i = 0; i < size; i++) {
					try {
						String path =  paths.get(i);
						BitmapDrawable b = null;
						// reuse drawables that are already loaded
						if(hasDrawables){
							if(drawables.get(path)!=null){
								b = drawables.get(path);
							}else{
								b = BitmapFile.loadPicture(new File(path));
							}
						}else{
							b = BitmapFile.loadPicture(new File(path));
						}
						
						// The first null decode or exception ends the loop but keeps what was
						// loaded: with paths a, b, c and b failing, the result holds only a and
						// still counts as successful.
						if (b != null) {
							ret.put(path, b);
							successful = true;
						} else {
							break;
						}
					} catch (Exception e) {
						Log.e(TAG, "Load Image Error", e);
						break;
					}
				}
				// When not even the first file loads, null is returned and onPostExecute shows a
				// toast and exits.
				if (!successful && ret != null) {
					ret.clear();
				}
				System.gc();
				if (!successful) {
					ret = null;
				}
				return ret;
			}

			@Override
			protected void onProgressUpdate(Object... values) {

			}

			@Override
			protected void onPostExecute(Map<String, BitmapDrawable> result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (result == null) {
					Toast.makeText(TabFrameActivity.this, R.string.load_failed,
							Toast.LENGTH_LONG).show();
					exit();
				} else {
					onDrawableLoaded(replaceAll, result);
				}
			}
		}.execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(PARAM_TAB, lastTag);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.containsKey(PARAM_TAB)){
			lastTag = savedInstanceState.getString(PARAM_TAB);
		}
	}

	@Override
	public void onTabChanged(String tag) {
		// Local copy taken before the else branch can update the field, so the picker branch
		// compares against the tab shown before this change.
		String lastTag = this.lastTag;
		if (TAB_CHOOSE_MUTIPLE.equals(tag)) {// add
			Intent intent = new Intent(TabFrameActivity.this,
					LocalImagesPickActivity.class);
			intent.setType("add_photo");
			intent.putStringArrayListExtra(
					"selectedphotos", paths);
			startActivityForResult(intent, REQ_CHOOSE_MUTIPLE);
			Log.i(TAG, "target tag:"+tag +" start LocalImagesPickActivity");
			// switch back to the previous tab without triggering this listener
			if(lastTag!=null&&!lastTag.equals(tag)){
				mTabHost.setOnTabChangedListener(null);
				mTabHost.setCurrentTabByTag(lastTag);
				mTabHost.setOnTabChangedListener(this);
			}
		} else {
			this.lastTag = tag;
		}
		// These lookups are only used by the debug logging below.
		FragmentManager mgr = getSupportFragmentManager();
		Fragment fragment = mgr.findFragmentByTag(tag);
		List<Fragment> fragments = mgr.getFragments();
		int currentTab = mTabHost.getCurrentTab();
		if(DEBUG){
			Log.i(TAG, "target tag:"+tag+" "+fragment +" current tab:"+currentTab);
			Log.i(TAG, "target tag:"+tag+" "+fragment +" "+fragments);
			Log.i(TAG, "target tag:"+tag+" last tag "+lastTag);
			Log.i(TAG, "---------------------");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs exit so bitmaps are freed, instead of the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Replaces the path field and reloads with replaceAll true, so receivers of the broadcast know
	 * the set was replaced.
	 */
	private void replaceAll(ArrayList<String> paths) {
		this.paths = paths;
		loadDrawable(true);
	}

	/**
	 * Reloads in place only when the new list keeps every current photo (old a,b and new a,b,c)
	 * or, at equal size, holds the same photos; old a,b and new a,c restarts. With no current list
	 * it always restarts.
	 */
	private void replaceOrRestart(ArrayList<String> paths) {
		boolean repaceAll = false;
		if(this.paths!=null){
			if(this.paths.size()!=paths.size()){
				// photos added: the new selection keeps every current photo
				repaceAll = paths.containsAll(this.paths);
				
			}else{
				repaceAll = this.paths.containsAll(paths);
			}
		}
		if(repaceAll){
			replaceAll(paths);
		}else{
			// restart the activity with the new selection
			exit();
			// The restart passes lastTag, which initIntent of the new instance reads back.
			Intent intent = new Intent(this, TabFrameActivity.class);
			intent.putStringArrayListExtra(PARAM_PATHS, paths);
			intent.putExtra(PARAM_TAB, lastTag);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the picker request is handled; a non-null data intent is assumed
		// there.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case REQ_CHOOSE_MUTIPLE:
						ArrayList<String> datalist = data.getStringArrayListExtra("addedphoto");
						if(datalist!=null&&datalist.size()!=0){
							// A single photo still goes on: it cannot contain an old list of two
							// or more, so replaceOrRestart restarts, and the new instance's
							// initIntent rejects it and finishes.
							if(datalist.size()==1){
								Toast.makeText(getApplicationContext(), "Please select two pictures at least.", Toast.LENGTH_SHORT).show();
							}
							replaceOrRestart(datalist);
						}
						break;
				}
		}
	}
 
	/**
	 * Returns true only for two or more paths, and stores them in paths as a side effect.
	 */
	private boolean initIntent() {
		Intent data = getIntent();
		ArrayList<String> datalist = data.getStringArrayListExtra(PARAM_PATHS);
		if (datalist == null || datalist.size() == 0) {
			return false;
		} else {
			if(datalist.size()==1){
				Toast.makeText(getApplicationContext(), "Please select two pictures at least", Toast.LENGTH_SHORT).show();
				return false;
			}else{
				paths = datalist;
				// An optional tab tag from the intent, set by the restart in replaceOrRestart, takes
				// precedence over the default template tab.
				String tag = data.getStringExtra(PARAM_TAB);
				if(tag!=null){
					lastTag = tag;
				}
				return true;
			}
		}
	}

	/**
	 * finish does not stop this method, so recycle runs right away on the UI thread.
	 */
	private void exit() {// go back
		finish();
		recycle();
	}

	@Override
	public Map<String, BitmapDrawable> getDrawables() {
		return this.drawables;
	}

	@Override
	public BitmapDrawable getDrawable(String key) {
		// Returns null before the first load has finished or for a path that failed to load.
		if (this.drawables != null) {
			return this.drawables.get(key);
		}
		return null;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_page_title_left) {
			exit();
		} else if (view.getId() == R.id.btn_page_title_second_right) { // save
			saveImage(false);
		} else if (view.getId() == R.id.btn_page_title_right) {// save and share
			saveImage(true);
		}
	}

	/**
	 * Delegates to the fragment shown in the current tab; nothing happens when it is missing or
	 * not a BaseFragment.
	 */
	private void saveImage(boolean withShare) {
		String currentTabTag = mTabHost.getCurrentTabTag();
		FragmentManager mgr = getSupportFragmentManager();
		Fragment fragment = mgr.findFragmentByTag(currentTabTag);
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).saveImage(withShare);
		}
	}

	/**
	 * Fragments release their resources first, then every bitmap in the map is recycled and the
	 * map and path list are cleared; any exception is logged, and template file deletion always
	 * runs afterwards on a separate thread.
	 */
	private void recycle() {
		try {
			FragmentManager mgr = getSupportFragmentManager();
			List<Fragment> fragments = mgr.getFragments();
			if (fragments != null) {
				for (Fragment fragment : fragments) {
					if (fragment instanceof BaseFragment)
						((BaseFragment) fragment).recycle();
				}
			}

			
			if (drawables != null) {
				Set<String> keys = drawables.keySet();
				for (String key : keys) {
					BitmapDrawable b = drawables.get(key);
					// Entries are never null, since only non-null drawables are put into the map.
					Bitmap bitmap = b.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				drawables.clear();
			}
			if (paths != null) {
				paths.clear();
			}
			try {
				finalize();
			} catch (Throwable e) {
				Log.e(TAG, "finalize error", e);
			}
			
		} catch (Exception e) {
			Log.e(TAG, "recycle error", e);
		}
		new Thread() {
			public void run() {
				BitmapFile.deleteTemplateFiles(TabFrameActivity.this);
			}
		}.start();
	}

	@Override
	public List<String> getPaths() {
		return paths;
	}
}
