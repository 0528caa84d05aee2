/*
 * Holds one shared list of server fonts that are missing from the device or whose stored status is
 * not 0, and passes the outcome of each font request to the registered listeners. request either
 * starts a fetch through the base manager or replays the loaded list as a cancel. The base manager
 * later calls success or fail, and these set the list and the request state. addFont and
 * removeFont keep the list in step with local downloads and deletions. Listeners are told while
 * iterating over a copy of the listener list, so a listener may unregister itself during the call.
 */
package com.lanteza.photocollage.manager;

import android.content.Context;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.db.DatabaseHelper;
import com.lanteza.photocollage.net.BaseInterface;
import com.lanteza.photocollage.net.FontUpdateManager;
import com.lanteza.photocollage.net.ReqFontInterface;

import java.util.ArrayList;

/**
 * The font server's fonts that are not on the device, and the screens that show them.
 */
public class WebFontManager extends WatermarkGalleryManager implements WatermarkGalleryManager.RequestCallback<ArrayList<FontBean>> {
	private static WebFontManager mInstance;
	private final ArrayList<ReqFontInterface> mFontInterfaces = new ArrayList<ReqFontInterface>();
	private ArrayList<FontBean> mFonts = new ArrayList<FontBean>();

	public static synchronized WebFontManager instance() {
		if (mInstance == null) {
			mInstance = new WebFontManager();
		}
		return mInstance;
	}

	public synchronized void addFontInterface(ReqFontInterface fontInterface) {
		mFontInterfaces.add(fontInterface);
	}

	public synchronized void removeFontInterface(ReqFontInterface fontInterface) {
		mFontInterfaces.remove(fontInterface);
	}

	/** Asks the server again unless a request is running or the list is loaded and fresh. */
	public synchronized void request() {
		// When no request is sent and the last one did not succeed, no listener is called at all.
		if (isSendRequest()) {
			request(REQUEST_FONT, this, null);
		} else if (mRequestStatus == RequestStatus.SUCCESS) {
			for (ReqFontInterface fontInterface : new ArrayList<ReqFontInterface>(mFontInterfaces)) {
				fontInterface.reqFontCancel(new ArrayList<FontBean>(mFonts));
			}
		}
	}

	@Override
	public void success(ArrayList<FontBean> fonts, BaseInterface bi) {
		ArrayList<FontBean> notHere = new ArrayList<FontBean>();
		int maxId = 0;
		for (FontBean font : fonts) {
			maxId = Math.max(maxId, font.getId());
			FontBean local = DatabaseHelper.getInstance(mContext).getFontById(font.getId());
			// A font is offered when the database has no row for its id or that row's status is
			// not 0.
			if (local == null || local.getStatus() != 0) {
				notHere.add(font);
			}
		}
		// The highest id the server listed is saved even if that font is already downloaded, so
		// FontUpdateManager.hasNewFont can compare it with the highest downloaded id. An empty
		// list stores 0.
		mContext.getSharedPreferences(NAME_SPACE, Context.MODE_PRIVATE).edit().putInt(FontUpdateManager.KEY_NEW_MAX_ID, maxId).commit();
		// The database reads and the preference write above run outside the lock; only the swap of
		// list and status and the notifications hold it.
		synchronized (this) {
			mFonts = notHere;
			mRequestStatus = RequestStatus.SUCCESS;
			for (ReqFontInterface fontInterface : new ArrayList<ReqFontInterface>(mFontInterfaces)) {
				// Each listener gets its own copy, so changes it makes do not reach mFonts.
				fontInterface.reqFontSuccess(new ArrayList<FontBean>(mFonts));
			}
		}
	}

	@Override
	public synchronized void fail(BaseInterface bi) {
		mRequestStatus = RequestStatus.FAIL;
		for (ReqFontInterface fontInterface : new ArrayList<ReqFontInterface>(mFontInterfaces)) {
			fontInterface.reqFontFail();
		}
	}

	/** A font deleted from the device is on offer again. */
	public synchronized void addFont(FontBean font) {
		// contains goes by FontBean's equals; the check keeps a font that is deleted again from
		// being listed twice.
		if (!mFonts.contains(font)) {
			mFonts.add(font);
		}
	}

	/** A downloaded font is no longer on offer. */
	public synchronized void removeFont(FontBean font) {
		mFonts.remove(font);
	}
}
