/*
 * Shows a one-column list of fonts and applies the tapped font to the text sticker that is
 * currently selected. The font list comes from FontCacheManager's cache when it is present;
 * otherwise LocalFontManager loads it in the background. initData binds the list only after both
 * the data and the GridView exist, so it runs from both paths and whichever comes last does the
 * binding. The adapter draws each name in its own typeface, loads missing typefaces in the
 * background into FontCacheManager's map, and highlights the entry whose name matches the
 * sticker's typeface name. The download hint opens FontActivity, and a successful return clears
 * the cached list and loads it again.
 */
package com.lanteza.photocollage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.bean.FontList;
import com.lanteza.photocollage.manager.CustomPrefManager;
import com.lanteza.photocollage.manager.FontCacheManager;
import com.lanteza.photocollage.manager.LocalFontManager;
import com.lanteza.photocollage.sticker.FontActivity;
import com.lanteza.photocollage.sticker.StickerOperationInterface;
import com.nordetix.mirroreffect.R;
import com.nordetix.sticker.bean.Sticker;
import com.nordetix.sticker.bean.TextSticker;

import java.util.ArrayList;
import java.util.Map;

public class StickerTextFontFragment extends FragmentBase {
	private ArrayList<FontBean> fontList = new ArrayList<FontBean>();
	private FontList data;
	private FontListAdapter adapter;
	private GridView fontLisView;
	/**
	 * Request code that onActivityResult checks to recognise the return from FontActivity.
	 */
	final static int REQ_FONT = 999999;
	private Context ctx=null;
	
	private View fontHintNew;
	private View fontHintDownload;
	private ViewGroup fontTitleParent;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// If the activity does not implement the interface, mStickerInterface stays null,
		// getOperationTextView returns null and taps change nothing.
		if (activity instanceof StickerOperationInterface) {
			mStickerInterface = (StickerOperationInterface) activity;
		}
	}

	public static StickerTextFontFragment newInstance(int containerId) {
		StickerTextFontFragment f = new StickerTextFontFragment();
		Bundle b = new Bundle();
		f.passArgs(b, containerId);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this.getActivity();
		// Here the GridView does not exist yet, so initData returns early and onCreateView later
		// binds whatever data has arrived.
		loadFontList();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_text_tool_font, container,
				false);
		//add font title
		fontTitleParent = (ViewGroup) v.findViewById(R.id.font_title_layout);
		fontHintNew = fontTitleParent.findViewById(R.id.font_hint_new);
		fontHintDownload = fontTitleParent.findViewById(R.id.font_hint_download);
		
		fontLisView = (GridView) v.findViewById(R.id.text_font_list);
		fontLisView.setNumColumns(1);
		fontLisView.setEmptyView(v.findViewById(R.id.text_font_list_empty));
		// Binds now if the font list is already loaded; otherwise onPostExecute in loadFontList
		// does it when the background load finishes.
		initData();
		v.setOnClickListener(this);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the grid nulled, a background load that finishes after the view is gone is skipped
		// by initData's null check.
		fontLisView = null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		data = null;
	}

	/**
	 * 加载字体列表信息
	 */
	private void loadFontList() {
		FontCacheManager mgr = FontCacheManager.getInstance();
		FontList fontList = mgr.getFontList();
		if (fontList == null) {
			// doInBackground runs on a pool thread; onPostExecute runs on the main thread, so data
			// is only assigned and bound there.
			new AsyncTask<Void, Void, FontList>() {
				@Override
				protected FontList doInBackground(Void... params) {
					LocalFontManager mgr = LocalFontManager.instance();
					return mgr.getCustomFontList();
				}

				@Override
				protected void onPostExecute(FontList result) {
					data = result;
					initData();
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			data = fontList;
			initData();
		}
	}

	private void initData() {
		if (data == null) {
			return;
		}
		if (fontLisView == null) {
			return;
		}
		// The adapter is built once, and fontList is filled before it so the first getCount is
		// correct.
		if (adapter == null) {
			buildFontList(data);
			adapter = new FontListAdapter();
		}
		//Add font title
		fontTitleParent.setOnClickListener(this);
		fontHintDownload.setOnClickListener(this);
		
		// A grid without an adapter gets one attached; on every other call fontList is rebuilt
		// from data and the adapter is refreshed.
		if (fontLisView.getAdapter() == null
				&& fontLisView.getAdapter() != adapter) {
			fontLisView.setAdapter(adapter);
		} else {
			buildFontList(data);
			adapter.notifyDataSetChanged();
		}
		fontLisView.setOnItemClickListener(this);
		
		if(data.isShowNew()){
			fontHintNew.setVisibility(View.VISIBLE);
		}else{
			fontHintNew.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Row 0 is always a made-up default entry with no file path, so a list of three fonts gives
	 * four rows; onItemClick and loadFont treat position 0 as Typeface.DEFAULT.
	 */
	private void buildFontList(FontList data) {
		fontList.clear();
		FontBean defaultFount = new FontBean();
		defaultFount.setName(getString(R.string.font_default_name));
		defaultFount.setDisplayName(getString(R.string.font_default_name));
		fontList.add(defaultFount);
		fontList.addAll(data.getList());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FontBean item = fontList.get(position);
		String filePath = item.getFilePath();
		String name = item.getName();
		Typeface typeface;
		// Other rows read from the adapter's cache, which returns null for a font whose background
		// load has not finished yet.
		if (position == 0) {
			typeface = Typeface.DEFAULT;
		} else {
			typeface = adapter.getTypeface(filePath);
		}

		TextSticker textSticker = getOperationTextView();
		// With no selected text sticker, nothing is applied, saved or redrawn.
		if(textSticker != null) {
			textSticker.setTypeface(typeface, name);
			if(mStickerInterface != null) {
				mStickerInterface.refresh();
			}
			
			saveTypeFace(name, filePath);
			// Redraws the rows so the highlight moves to the name just applied.
			adapter.notifyDataSetChanged();
		} 
	}

	class FontListAdapter extends BaseAdapter {
		
		/**
		 * Map from FontCacheManager that holds loaded typefaces, keyed by font file path.
		 */
		private Map<String, Typeface> fontCache = null ;
		private Context context = StickerTextFontFragment.this.getActivity();
		private FontCacheManager mgr;
		
		public FontListAdapter() {
			fontCache = FontCacheManager.getInstance().getFontCache();
			context = StickerTextFontFragment.this.getActivity();
			mgr = FontCacheManager.getInstance();
			fontCache = mgr.getFontCache();
		}
 
		@Override
		public int getCount() {
			return fontList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			FontBean fontBean = fontList.get(position);
			// Recycled rows are reused; text, typeface and colour are set again below on every
			// call so no stale values remain.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.font_list_item, null);
						
			}
			TextView tv =(TextView) convertView.findViewById( R.id.listview_item_font_name);
			tv.setText(fontBean.getDisplayName()) ;

			String filePath = fontBean.getFilePath();
			loadFont(position, filePath, tv);
			
			boolean isSelected = false;
			String targetFontName = null;
			TextSticker sticker = getOperationTextView() ;
			if( sticker != null ) 
				targetFontName = sticker.getTypefaceName() ;
			// A row is highlighted when its font name equals the typeface name stored on the
			// selected sticker; the default row matches by its default name.
			if (targetFontName != null && targetFontName.equals( fontBean.getName() ))
			{
				Log.d("font list", "is selected") ;
				isSelected = true ;
			}
			if (targetFontName != null && targetFontName.equals( fontBean.getName() ))
			{
				Log.d("font list", "is selected") ;
				isSelected = true ;
			}
			if ( isSelected ) {
				tv.setTextColor(getResources().getColor( R.color.listitem_text_font_selected ) );
			} else {
				tv.setTextColor(getResources().getColor( R.color.tv_font_shample_normal ) );
			}
			return convertView;
		}

		public Typeface getTypeface(String path) {
			return fontCache.get(path);
		}

		public void clearCache() {
			fontCache.clear();
			fontCache = null;
		}

		/**
		 * 加载字体
		 * 
		 * @param position
		 * @param filePath
		 * @param tv
		 */
		private void loadFont(int position, final String filePath,
				final TextView tv) {
			Typeface typeface;
			if (position == 0) {
				typeface = Typeface.DEFAULT;
			} else {
				typeface = fontCache.get(filePath);
			}

			if (typeface != null) {
				tv.setTypeface(typeface);
			} else {
				new AsyncTask<Void, Void, Typeface>() {
					// Records the label at start, because the GridView may rebind this TextView to
					// another font while the file is loading.
					String originalText = null;
					
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						originalText = tv.getText().toString();
					}
					
					@Override
					protected Typeface doInBackground(Void... params) {
						return FontCacheManager.getTypeface(context, filePath);
					}

					@Override
					protected void onPostExecute(Typeface result) {
						if (result != null) {
							// Cached even when not applied, so later getView calls and onItemClick
							// find it without loading again.
							fontCache.put(filePath, result);
							// only apply if the view still shows the same item
							if( originalText.equals(tv.getText().toString()) ) {
								tv.setTypeface(result);
							}
						}
					}

				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	private StickerOperationInterface mStickerInterface;

	private void saveTypeFace(String tfName, String path) {
		CustomPrefManager mgr = CustomPrefManager.getInstance() ;
		mgr.saveTypeFace(tfName, path) ;
	}
	
	/**
	 * Returns null when there is no interface or when the selected sticker is not a TextSticker.
	 */
	private TextSticker getOperationTextView() {
		TextSticker textSticker = null;
		if(mStickerInterface != null) {
			Sticker sticker = mStickerInterface.getSelectedSticker();
			if(sticker instanceof TextSticker) {
				textSticker = (TextSticker) sticker;
			}
		}
		
		return textSticker;
	}

	@Override
	public void onClick(View v) {
		// Hides the "new" hint once the user opens the download screen.
		if(v.getId() == R.id.font_hint_download){
			fontHintNew.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(), FontActivity.class);
			this.startActivityForResult(intent, REQ_FONT);
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful return, the cached list is cleared so loadFontList misses the cache
		// and reads the list again through LocalFontManager.
		if(REQ_FONT == requestCode && Activity.RESULT_OK == resultCode){
			FontCacheManager mgr =FontCacheManager.getInstance();
			mgr.clearFontList();
			loadFontList();//force get new font list
		}
	
	}
}
