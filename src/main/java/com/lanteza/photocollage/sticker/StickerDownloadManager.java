/*
 * Keeps one shared manager that holds sticker lists per type id, one UI Handler per type, a
 * per-type flag for updates in progress, and a cache of views keyed by sticker URL. getStickerList
 * reads a type's list from the database once and stores it in stickerMap. When the network is
 * marked unavailable, it keeps only the downloaded stickers. Otherwise it asks StickerDataManager
 * for an update through loadSticker. The answer comes back through stickerUpdate or
 * stickerUpdateError, which merge new beans into the cached list and post STICKER_LOAD_* codes to
 * the Handler set with setHandler. Type 0 holds recently used stickers, which useSticker fills.
 * downloadSticker saves a sticker image and a smaller thumbnail, then sends DOWNLOADED to the
 * caller's Handler.
 */
package com.lanteza.photocollage.sticker;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.lanteza.photocollage.bean.StickerBean;
import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

/***
 * sticker downloads manager
 */
@SuppressLint("NewApi")
public class StickerDownloadManager implements StickerUpdateCallback {
	private final String TAG = "StickerDownloadManager";
	private static StickerDownloadManager instance = null;
	// cache soft reference
	private LruCache<String, SoftReference<View>> mMemoryCache = null;
	// async http download engine
	private AsyncHttpClient mClient = null;
	// sticker list map by type id
	private HashMap<Integer, List<StickerBean>> stickerMap = null;
	// select sticker listener
	private OnStickerSelectedListener listener = null;
	// update sticker identification
	private HashMap<Integer, Boolean> updateMap = null;
	// handle MAP
	private HashMap<Integer, Handler> handlerMap = null;
	/**
	 * Codes posted to the per-type Handlers; StickerListView's handler switches on the same
	 * values, 1 to 3.
	 */
	public static final int STICKER_LOAD_COMPLETE = 1;
	public static final int STICKER_LOAD_ERROR = 2;
	public static final int STICKER_LOAD_START = 3;
	/**
	 * Has the same value as STICKER_LOAD_COMPLETE; the download message also carries the bean in
	 * obj.
	 */
	public static final int DOWNLOADED = 1;
	/**
	 * Starts true, so until setNetworkIsAvailable(false) is called, lists are not filtered and
	 * updates are requested.
	 */
	private boolean networkIsAvailable = true;

	private StickerDownloadManager() {
		// No sizeOf override is given, so each entry counts as one and the limit is 10,485,760
		// entries rather than bytes.
		mMemoryCache = new LruCache<String, SoftReference<View>>(1024 * 1024 * 10);
		BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
		// With an unbounded LinkedBlockingQueue the executor only adds threads past its 3 core
		// threads when the queue is full, which never happens, so the 16 maximum and one-day
		// keep-alive are not reached.
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 16, 1, TimeUnit.DAYS, queue);
		mClient = new AsyncHttpClient();
		mClient.setThreadPool(threadPool);
		stickerMap = new HashMap<Integer, List<StickerBean>>();
		updateMap = new HashMap<Integer, Boolean>();
		handlerMap = new HashMap<Integer, Handler>();
	}

	/**
	 * get the single instance of {@link StickerDownloadManager}.
	 */
	public static final synchronized StickerDownloadManager getInstance() {
		if (instance == null)
			instance = new StickerDownloadManager();
		return instance;
	}

	
	/**
	 * add one sticker in cache
	 */
	public void putCacheView(StickerBean bean, View view) {
		// Only the first view for a URL is kept while it is still reachable; once the soft
		// reference is cleared, getCacheView returns null and a new view replaces it.
		if (getCacheView(bean) == null) {
			mMemoryCache.put(bean.getUrl(), new SoftReference<View>(view));
		}
	}

	/**
	 * get a sticker cache view by url from caches
	 */
	public View getCacheView(StickerBean bean) {
		// Returns null both when there is no entry and when the garbage collector has cleared the
		// soft reference.
		return mMemoryCache.get(bean.getUrl()) == null ? null : mMemoryCache.get(bean.getUrl()).get();
    }

	/**
	 * 下载贴图
	 * 
	 * @param bean
	 * @param handler
	 */
	public void downloadSticker(StickerBean bean, Handler handler) {
		// The full image goes to STICKER_PATH + id + ".png", for example "42.png" for id 42;
		// onSuccess writes the thumbnail as "42_small.png".
		File file = new File(Constants.STICKER_PATH + String.valueOf(bean.getId()) + ".png");
		mClient.get(bean.getUrl(), new StikerAsyncHttpResponseHandler(file, bean, handler));
	}

	/**
	 * Ties one download's bean and Handler to the library's file callbacks.
	 */
	class StikerAsyncHttpResponseHandler extends FileAsyncHttpResponseHandler {

		private StickerBean bean = null;
		private Handler handler = null;

		public StikerAsyncHttpResponseHandler(File file, StickerBean bean, Handler handler) {
			super(file);
			this.bean = bean;
			this.handler = handler;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
			// Deletes the partial file so no incomplete image stays at the sticker path, and
			// resets the status so the sticker can be fetched again.
			if (file.exists())
				file.delete();
			// The handler gets no message on failure.
			bean.setStatus(StickerBean.STATUS_NEW);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, File file) {
			bean.setPath(file.getAbsolutePath());
			// getStickerList keeps only downloaded stickers when the network is off.
			bean.setStatus(StickerBean.STATUS_DOWNLOADED);
			// 压缩并保存
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Asks for about a third of each side; the decoder may round this down to a power of
			// two, so a 300x300 image decodes to about 150x150 or 100x100.
			option.inSampleSize = 3;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
			// If decoding fails, no thumbnail is written and thumbnailsPath is left as it was, but
			// the DOWNLOADED message is still sent.
			if (bitmap != null) {
				FileOutputStream fos = null;
				try {
					File tumbFile = new File(Constants.STICKER_PATH + String.valueOf(bean.getId()) + "_small.png");
					// Creates STICKER_PATH if it is missing; without it createNewFile would throw
					// IOException.
					if (!tumbFile.getParentFile().exists())
						tumbFile.getParentFile().mkdirs();
					tumbFile.createNewFile();
					fos = new FileOutputStream(tumbFile);
					// PNG is lossless, so the quality value 75 is ignored; the size cut comes only
					// from sampling.
					bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
					fos.flush();
					fos.close();
					// Set only after the thumbnail was written and closed without error.
					bean.setThumbnailsPath(tumbFile.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
					// Closes the stream quietly and falls through, so the message below is still
					// sent.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e1) {
						}
					}
				}

			}

			Message message = new Message();
			message.what = DOWNLOADED;
			message.obj = bean;
			handler.sendMessage(message);
		}

	}

	/**
	 * request a sticker update for the type unless one is already running
	 * 
	 * @param typeId
	 */

	public void loadSticker(int typeId) {
		// An absent flag reads as false, so the first call for a type starts an update.
		Boolean updateFlag = getUpdateFlag(typeId);
		if (!updateFlag) {
			StickerDataManager.getInstance().updateSticker(typeId, StickerDownloadManager.this);
			// The flag is cleared only by stickerUpdateError or clearUpdateFlag, so after a
			// successful update later calls do not request again.
			setUpdateFlag(typeId, true);
		}
	}

	/**
	 * load sticker list and update
	 * 
	 * @param typeId
	 */
    public List<StickerBean> getStickerList(int typeId) {
		// Later calls reuse the cached list, so the database is read at most once per type.
		List<StickerBean> stickerList = stickerMap.get(typeId);
		if (stickerList == null) {
			// Type 0 is the recently used list.
			if (typeId == 0) {
				stickerList = DatabaseHelper.getInstance(MyApplication.getInstance()).getRecentlyStickerList();
			} else {
				// load local sticker list

				stickerList = DatabaseHelper.getInstance(MyApplication.getInstance()).getStickerList(typeId);
			}
			if (stickerList == null)
				stickerList = new ArrayList<StickerBean>();
			// Filtering happens only on this first load; the filtered list stays cached even after
			// the network comes back.
			if (!networkIsAvailable) {

				List<StickerBean> tempList = new ArrayList<StickerBean>();
				for (int i = 0; i < stickerList.size(); i++) {
					StickerBean bean = stickerList.get(i);
					Log.e("....", ".....status" + bean.getStatus());
					if (bean.getStatus() == StickerBean.STATUS_DOWNLOADED)
						tempList.add(bean);
				}
				stickerList = tempList;
			}
			stickerMap.put(typeId, stickerList);
		}
		// Type 0 never posts load messages or requests updates here.
		if (typeId != 0) {
			// An empty list posts START when online and ERROR when offline; with no Handler
			// registered, nothing is sent.
			if (stickerList.size() == 0) {
				Handler handler = handlerMap.get(typeId);
				if (handler != null) {
					if (networkIsAvailable)
						handler.sendEmptyMessage(STICKER_LOAD_START);
					else
						handler.sendEmptyMessage(STICKER_LOAD_ERROR);
				}
			}
			if (networkIsAvailable)
				loadSticker(typeId);
		}
		return stickerList;
	}

	/**
	 * update sticker list
	 * 
	 * @param typeId
	 * @param stickerBeans
	 */
	@Override
	public void stickerUpdate(int typeId, List<StickerBean> stickerBeans) {
		List<StickerBean> stickerList = stickerMap.get(typeId);

		boolean handlerFlag = false;
		// Ids already in the cached list, used to skip server beans that are already present.
		HashMap<Integer, StickerBean> tempMap = new HashMap<Integer, StickerBean>();
		if (stickerList != null && stickerList.size() > 0) {
			for (int i = 0; i < stickerList.size(); i++) {
				StickerBean bean = stickerList.get(i);
				tempMap.put(bean.getId(), bean);
			}
		}
		for (int i = 0; i < stickerBeans.size(); i++) {
			StickerBean bean = stickerBeans.get(i);
			// New ids are appended at the end and existing beans are kept; a database row is
			// written only when none exists for that id.
			if (!tempMap.containsKey(bean.getId())) {
				stickerList.add(bean);
				handlerFlag = true;
				if (DatabaseHelper.getInstance(MyApplication.getInstance()).getStickerById(bean.getId()) == null) {
					DatabaseHelper.getInstance(MyApplication.getInstance()).updateSticker(bean);
				}

			}
		}
		tempMap.clear();
		if (stickerList == null)
			stickerMap.put(typeId, stickerList);

		// COMPLETE is posted only when at least one bean was added.
		if (handlerFlag) {
			Handler handler = handlerMap.get(typeId);
			if (handler != null)
				handler.sendEmptyMessage(STICKER_LOAD_COMPLETE);
		}
	}

	@Override
	public void stickerUpdateError(int typeId, String errMsg) {
		Log.e(TAG, ".....stickerUpdateError" + errMsg);
		List<StickerBean> stickerList = stickerMap.get(typeId);
		// ERROR is posted only for an empty list, so stickers already shown stay visible.
		if (stickerList.size() == 0) {
			Handler handler = handlerMap.get(typeId);
			if (handler != null)
				handler.sendEmptyMessage(STICKER_LOAD_ERROR);
		}
		// Clearing the flag lets the next getStickerList request the update again.
		setUpdateFlag(typeId, false);
	}

	/**
	 * set up select sticker listener
	 */
	public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * get select sticker listener
	 */
	public OnStickerSelectedListener getOnCharletSelecedListener() {
		return listener;
	}

	public void useSticker(StickerBean bean) {
		bean.setUse(true);
		bean.setTypeId(0); // 使用后存入最近类型
		bean.setUpdateTime(System.currentTimeMillis());
		DatabaseHelper.getInstance(MyApplication.getInstance()).updateSticker(bean);
		// For type 0, getStickerList loads the recent list without any network request.
		List<StickerBean> stickerList = getStickerList(0);
		for (int i = 0; i < stickerList.size(); i++) {
			// Removes an earlier copy by id so the bean appears once, at the front; for example,
			// using 9 on [5, 9, 2] gives [9, 5, 2].
			if (stickerList.get(i).getId() == bean.getId()) {
				stickerList.remove(i);
				break;
			}
		}
		stickerList.add(0, bean);
		// Passes the path that onItemClick set on the bean just before calling.
		if (listener != null)
			listener.onStickerSeleced(bean.getPath());
	}

	/**
	 * clear update flag
	 */
	public void clearUpdateFlag() {
		// Lets each type's next getStickerList request an update again.
		updateMap.clear();
	}

	public void setHandler(int typeId, Handler handler) {
		// One Handler per type id; a later call for the same id replaces the earlier one.
		handlerMap.put(typeId, handler);
	}

	public void clearHandler(int typeId) {
		handlerMap.remove(typeId);
	}

	public void clearHandler() {
		handlerMap.clear();
	}

	public void reloadSticker(int typeId) {
		Log.e(TAG, ".....reloadSticker");
		// Unlike loadSticker, this requests an update whatever the flag says, and posts START at
		// once to the type's Handler.
		StickerDataManager.getInstance().updateSticker(typeId, StickerDownloadManager.this);
		setUpdateFlag(typeId, true);
		handlerMap.get(typeId).sendEmptyMessage(STICKER_LOAD_START);
	}

	/**
	 * Maps a missing entry to false so the caller can unbox the result.
	 */
	private Boolean getUpdateFlag(int typeId) {
		Boolean flag = updateMap.get(typeId);
		if (flag == null)
			flag = false;
		return flag;
	}

	private void setUpdateFlag(int typeId, Boolean flag) {
		updateMap.put(typeId, flag);
	}

	public void setNetworkIsAvailable(boolean isAvaliable) {
		// Affects filtering only for lists not cached yet, plus whether updates are requested and
		// which message an empty list gets.
		networkIsAvailable = isAvaliable;
	}

}
