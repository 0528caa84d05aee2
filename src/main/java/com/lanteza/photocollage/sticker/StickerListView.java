/*
 * Builds one sticker grid page for a type id. It inflates the layout and fills it through an
 * adapter that asks StickerDownloadManager.getStickerList on every call. It registers its Handler
 * with the manager so that load messages toggle the progress bar and error layout and refresh the
 * grid. Because getCount calls getStickerList, each redraw can also trigger the manager's update
 * request and its empty-list messages. Tapping an item looks under STICKER_PATH for a file named
 * from the URL by HashCodeFileNameGenerator and, if found, passes the bean to useSticker.
 * setTypeId moves the Handler registration to another type, and setCleanViewFlag detaches and
 * reattaches the adapter.
 */
package com.lanteza.photocollage.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanteza.photocollage.bean.StickerBean;
import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.manager.ImageLoaderHelper;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nordetix.mirroreffect.R;
import com.nordetix.moreapp.util.RCAppUtils;

import java.io.File;

@SuppressLint("NewApi")
public class StickerListView implements AdapterView.OnItemClickListener {
	private static final String TAG = "StickerListView";

	private GridView gridView = null;
	private int typeId = -1;
	private Context ctx = null;
	private View view = null;
	private ProgressBar progressBar = null;
	private ChartletAdapter gridAdapter = null;
	private View errorLayout = null;
	/**
	 * While true, getCount reports 0, so the grid shows nothing.
	 */
	private boolean cleanViewFlag = false;
	/**
	 * Only stored and returned here; the code that adds the view keeps it up to date.
	 */
	private boolean addedInParent = false;
	private View recentlyHint = null;

	// 图片加载状态
	public static final int STICKER_LOAD_COMPLETE = 1;
	public static final int STICKER_LOAD_ERROR = 2;
	public static final int STICKER_LOAD_START = 3;
	/**
	 * The manager never sends this code; it only hides the progress bar.
	 */
	public static final int NONETWORK = 4;

	/**
	 * The Handler binds to the Looper of the thread that builds this page, so messages from
	 * download callbacks are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STICKER_LOAD_START:
				errorLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case STICKER_LOAD_COMPLETE:
				progressBar.setVisibility(View.GONE);
				// The adapter rereads the manager's list, to which stickerUpdate appended the new
				// beans.
				gridAdapter.notifyDataSetChanged();
				break;
			case STICKER_LOAD_ERROR:
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				break;
			case NONETWORK:
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	public StickerListView(Context ctx, int typeId, boolean cleanViewFlag, int column) {
		this.ctx = ctx;
		this.typeId = typeId;
		this.cleanViewFlag = cleanViewFlag;
		view = LayoutInflater.from(ctx).inflate(R.layout.fregment_sticker, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		recentlyHint = view.findViewById(R.id.sticker_text_recently_none);
		gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		gridView.setNumColumns(column);
		gridAdapter = new ChartletAdapter();
		gridView.setAdapter(gridAdapter);
		// Replaces any Handler another page registered for the same type.
		StickerDownloadManager.getInstance().setHandler(typeId, handler);
		errorLayout = view.findViewById(R.id.load_fail_layout);
		ImageButton refresh = (ImageButton) errorLayout.findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the network again on each tap; getStickerList then posts START or ERROR
				// for an empty list and, when online, asks for an update.
				boolean isNetworkActived = RCAppUtils.isNetworkActived(MyApplication.getInstance());
				StickerDownloadManager.getInstance().setNetworkIsAvailable(isNetworkActived);
				StickerDownloadManager.getInstance().getStickerList(StickerListView.this.typeId);
			}
		});
		gridView.setSelector(R.drawable.gridview_item_round_bg_selector);
		gridView.setOnItemClickListener(this);
		// The flags mean pause on scroll but not on fling, so image loading stops while the user
		// drags the grid.
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getInstance().getImageLoader(), true,
				false));
	}

	/**
	 * get current sticker view
	 */
	public View getView() {
		return view;
	}

	// 解绑view 重新显示时使用
	public void setCleanViewFlag(boolean cleanViewFlag) {
		// Removing the child views and the adapter empties the grid, and the spinner shows until
		// the adapter is attached again.
		if (cleanViewFlag) {
			gridView.removeAllViewsInLayout();
			gridView.setAdapter(null);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			gridView.setAdapter(gridAdapter);
		}
		this.cleanViewFlag = cleanViewFlag;
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * set current sticker type id ,update sticker list and gui
	 */
	public void setTypeId(int typeId) {
		// Unregisters from the old type first so its messages no longer reach this page.
		StickerDownloadManager.getInstance().clearHandler(this.typeId);
		this.typeId = typeId;
		StickerDownloadManager.getInstance().setHandler(this.typeId, handler);
		gridAdapter.notifyDataSetChanged();
		// The recent type shows the hint at once and hides the spinner, since the manager posts no
		// load messages for type 0.
		if (typeId == 0) {
			recentlyHint.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		} else {
			recentlyHint.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setAddedParent(boolean flag) {
		addedInParent = flag;
	}

	public boolean getAddedParent() {
		return addedInParent;
	}

	class ChartletAdapter extends BaseAdapter {

		public ChartletAdapter() {

		}

		@Override
		public int getCount() {
			int count = 0;
			// Each call runs getStickerList, which for non-zero types may post messages and
			// request an update.
			if (!cleanViewFlag) {
				if (StickerDownloadManager.getInstance().getStickerList(typeId) == null)
					return 0;
				count = StickerDownloadManager.getInstance().getStickerList(typeId).size();
			}
			if (typeId == 0 && count == 0) {
				recentlyHint.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			} else
				recentlyHint.setVisibility(View.GONE);
			return count;
		}

		@Override
		public Object getItem(int position) {
			return StickerDownloadManager.getInstance().getStickerList(typeId) == null ? null : StickerDownloadManager
					.getInstance().getStickerList(typeId).get(position);
		}

		@Override
		public long getItemId(int position) {
			return StickerDownloadManager.getInstance().getStickerList(typeId) == null ? -1 : StickerDownloadManager
					.getInstance().getStickerList(typeId).get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Building any row means data exists, so the spinner is hidden.
			progressBar.setVisibility(View.GONE);
			StickerBean bean = StickerDownloadManager.getInstance().getStickerList(typeId).get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.sticker_item, null);
			}
			ImageView ivChartlet = (ImageView) convertView.findViewById(R.id.imageview_sticker);
			// Downloaded stickers are shown without a listener; the others get one that marks them
			// downloaded once the image loads.
			if (bean.getStatus() == StickerBean.STATUS_DOWNLOADED)
				ImageLoaderHelper.getInstance().displaySticker(bean.getUrl(), ivChartlet, null);
			else
				// 从网上下载
				ImageLoaderHelper.getInstance().displaySticker(bean.getUrl(), ivChartlet, null,
						new StickerLoadListener(bean));
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StickerBean bean = StickerDownloadManager.getInstance().getStickerList(typeId).get(position);
		HashCodeFileNameGenerator hashCodeFileNameGenerator = new HashCodeFileNameGenerator();
		StringBuilder sbBuilder = new StringBuilder(Constants.STICKER_PATH + hashCodeFileNameGenerator.generate(bean.getUrl()));
		String path = sbBuilder.toString();
		// A tap is ignored when no file is found.
		if (path != null && new File(path).exists()) {
			bean.setPath(path);
			StickerDownloadManager.getInstance().useSticker(bean);
		}

	}

	public void setGridViewColumns(int columns) {
		gridView.setNumColumns(columns);
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks the bean downloaded once the image loader finishes; the other callbacks are empty, so
	 * a failed load leaves the status unchanged.
	 */
	private class StickerLoadListener implements ImageLoadingListener {
		StickerBean loadBean = null;

		StickerLoadListener(StickerBean bean) {
			loadBean = bean;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Changes the status in memory only; nothing is written to the database here.
			loadBean.setStatus(StickerBean.STATUS_DOWNLOADED);

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	}

}
