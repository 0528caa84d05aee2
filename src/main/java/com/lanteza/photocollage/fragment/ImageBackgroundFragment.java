/*
 * Shows one category of tiling image backgrounds in a horizontal list and passes the chosen one to
 * the hosting activity. getInstance packs the category id and the packaged flag into arguments,
 * and onCreate reads them back. Each onCreateView decodes the category's drawables into mBgs,
 * which BackgroundAdapter reads through the same list reference. Clicks on an item or on the close
 * button go to the activity, which must implement OnBackgroundSelectedListener. onDestroyView
 * empties mBgs.
 */
package com.lanteza.photocollage.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanteza.photocollage.adapter.AbsNameIconAdapter;
import com.lanteza.photocollage.bean.Background;
import com.lanteza.photocollage.bean.BackgroundCategory;
import com.lanteza.photocollage.bean.ImageBackgroundCategory;
import com.lanteza.photocollage.sticker.OnBackgroundSelectedListener;
import com.nordetix.mirroreffect.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ImageBackgroundFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * onCreate reads these without a null check on getArguments(), so the fragment must be built
	 * through getInstance or given these arguments some other way.
	 */
	public final static String PARAM_KEY_CATEID = "cate_id";
	public final static String PARAM_KEY_IS_PACKAGEED = "is_packaged";

	private int mBgCateId;

	/**
	 * Only forwarded with each selection.
	 */
	private boolean isPackaged = false;

	/**
	 * The adapter holds this same list object, not a copy, so clearing it here also empties the
	 * adapter.
	 */
	private List<Background> mBgs = new ArrayList<Background>();

	public static Fragment getInstance(BackgroundCategory category) {
		boolean isPackaged = category.isPackaged();
		int cateId = category.getCateId();

		Fragment fragment = new ImageBackgroundFragment();
		Bundle params = new Bundle();
		params.putBoolean(PARAM_KEY_IS_PACKAGEED, isPackaged);
		params.putInt(PARAM_KEY_CATEID, cateId);
		fragment.setArguments(params);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle params = getArguments();
		mBgCateId = params.getInt(PARAM_KEY_CATEID);
		isPackaged = params.getBoolean(PARAM_KEY_IS_PACKAGEED);
	}

	/**
	 * Resolves each name in the category's array to a drawable in the app's package, decodes it,
	 * and sets both axes to REPEAT so it tiles rather than stretches. Each Background gets the
	 * same fixed list drawable resource.
	 */
	private void loadBackgrounds() {
		Resources res = getResources();
		String[] bgNames = loadBgDrawableNames(mBgCateId, res);

		String packageName = getActivity().getPackageName();
		for (String drawableName : bgNames) {
			BitmapDrawable bg = new BitmapDrawable(res,
					BitmapFactory.decodeResource(res, res.getIdentifier(
							drawableName, "drawable", packageName)));
			bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			mBgs.add(new Background(null, 0, null,
					R.drawable.bg_dot_white_blue, bg));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_background_image,
				container, false);
		// Bitmaps are decoded with each view, before its list adapter is built, as onDestroyView
		// clears them.
		loadBackgrounds();
		initView(view);
		return view;
	}

	private void initView(View view) {
		HListView lv = (HListView) view.findViewById(R.id.hlv_operations);
		lv.setAdapter(new BackgroundAdapter(getActivity(), mBgs));
		lv.setOnItemClickListener(this);
		// This id comes from com.nordetix.sticker.R, not from this app's R.
		view.findViewById(com.nordetix.sticker.R.id.ib_close).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A new drawable wraps the same bitmap, so the activity gets its own drawable state rather
		// than the one the list item draws. The bitmap is shared, and the tile mode must be set
		// again on the new drawable.
		Background bg = (Background) parent.getAdapter()
				.getItem(position);
		BitmapDrawable bd = (BitmapDrawable) bg.getBackground();
		BitmapDrawable bdNew = new BitmapDrawable(getResources(),
				bd.getBitmap());
		bdNew.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		((OnBackgroundSelectedListener) getActivity())
				.onBackgroundDrawableSelected(isPackaged, bdNew);
	}

	/**
	 * Only the close button registers this listener, so any click means cancel. As in onItemClick,
	 * the activity is cast without a check.
	 */
	@Override
	public void onClick(View v) {
		((OnBackgroundSelectedListener) getActivity())
				.onBackgroundSelectCancel();
	}

	@Override
	public void onDestroyView() {
		// Without this, the next onCreateView would append a second copy of every background.
		mBgs.clear();
		super.onDestroyView();
	}

	/**
	 * An id that matches no case falls back to the carton array.
	 */
	private String[] loadBgDrawableNames(int cateId, Resources res) {
		String[] names;
		switch (cateId) {
		case ImageBackgroundCategory.CATEGORY_DOT:
			names = res.getStringArray(R.array.cate_bg_dot);
			break;
		case ImageBackgroundCategory.CATEGORY_RECT:
			names = res.getStringArray(R.array.cate_bg_rect);
			break;
		case ImageBackgroundCategory.CATEGORY_RULE_IMAGE:
			names = res.getStringArray(R.array.cate_bg_rule);
			break;
		case ImageBackgroundCategory.CATEGORY_CARTON:
			names = res.getStringArray(R.array.cate_bg_carton);
			break;
		case ImageBackgroundCategory.CATEGORY_STRIPE:
			names = res.getStringArray(R.array.cate_bg_stripe);
			break;
		case ImageBackgroundCategory.CATEGORY_FRESH:
			names = res.getStringArray(R.array.cate_bg_fresh);
			break;
		case ImageBackgroundCategory.CATEGORY_TRUTH:
			names = res.getStringArray(R.array.cate_bg_truth);
			break;
		case ImageBackgroundCategory.CATEGORY_CLASSICAL:
			names = res.getStringArray(R.array.cate_bg_classical);
			break;
		case ImageBackgroundCategory.CATEGORY_HAND_PAINTED:
			names = res.getStringArray(R.array.cate_bg_hand_painted);
			break;
		case ImageBackgroundCategory.CATEGORY_NAVY:
			names = res.getStringArray(R.array.cate_bg_navy);
			break;
		case ImageBackgroundCategory.CATEGORY_PINK:
			names = res.getStringArray(R.array.cate_bg_pink);
			break;
		default:
			names = res.getStringArray(R.array.cate_bg_carton);
			break;
		}
		return names;
	}

	/**
	 * Supplies only a drawable icon per position, stretched with FIT_XY. The name, bitmap and
	 * resource-id getters return null or 0, and every item id is 0.
	 */
	class BackgroundAdapter extends AbsNameIconAdapter {
		private List<Background> mBgs;

		public BackgroundAdapter(Context context, List<Background> backgrounds) {
			super(context);
			mBgs = backgrounds;
			setBackgroundResId(R.drawable.listitem_bg_select);
			setIconScaleType(ImageView.ScaleType.FIT_XY);
		}

		@Override
		public int getCount() {
			return mBgs.size();
		}

		@Override
		public Background getItem(int position) {
			return mBgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public String getName(int position) {
			return null;
		}

		@Override
		public Bitmap getIconBitmap(int position) {
			return null;
		}

		@Override
		public int getIconResId(int position) {
			return 0;
		}

		@Override
		public Drawable getIconDrawable(int position) {
			return getItem(position).getBackground();
		}

	}
}
