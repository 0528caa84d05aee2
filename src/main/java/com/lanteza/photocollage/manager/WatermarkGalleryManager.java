/*
 * Tracks one remote request's status and start time, and decides whether a new request is due.
 * request() records the time, marks REQUESTING and runs the task on a new thread. Only the font
 * type actually calls WatermarkGalleryRequest. isSendRequest first lets a status older than 24
 * hours become EXPIRED, then allows sending for NONE, FAIL and EXPIRED only. mRequestStatus and
 * mLastRequestTime are plain fields shared with subclasses and not synchronized.
 */
package com.lanteza.photocollage.manager;

import android.content.Context;

import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.net.BaseInterface;
import com.lanteza.photocollage.net.WatermarkGalleryRequest;

public class WatermarkGalleryManager {
	public static final String NAME_SPACE = "store";
	public static final String NEW_MAX_ID = "_new_max_id";
	public static final String COMPARE_MAX_ID = "_compare_max_id";
	/**请求上限期限*/
	private final static long REQUEST_EXPIRED_TIME = 1000l * 60 * 60 * 24;
	
	/**
	 * Request type codes for request(); only REQUEST_FONT does any work in doTask, and the other
	 * two cases do nothing.
	 */
	protected final static int REQUEST_MARK_UP = 0;
	protected final static int REQUEST_MARK_SHOP = 1;
	protected final static int REQUEST_FONT = 2;
	
	/**
	 * Captured once from the application singleton when the manager is created.
	 */
	protected Context mContext = MyApplication.getInstance();
	protected RequestStatus mRequestStatus = RequestStatus.NONE;
	/**最后一次请求的时间*/
	private long mLastRequestTime;
	
	/**
	 * Time and status are set before the thread starts, so an isSendRequest call right after this
	 * sees REQUESTING and returns false.
	 */
	public void request(int requestType, RequestCallback<?> requestCallback, BaseInterface baseInterface) {
		mLastRequestTime = System.currentTimeMillis();
		mRequestStatus = RequestStatus.REQUESTING;
		doTask(requestType, requestCallback, baseInterface);
	}
	

	/**
	 * Each call starts a new thread, so request() returns at once and the callback is not invoked
	 * on the caller's thread by this method.
	 */
	private void doTask(final int requestType, final RequestCallback requestCallback, final BaseInterface baseInterface) {
		new Thread(){
			public void run() {
					switch (requestType) {
					case REQUEST_MARK_UP:
						break;
					case REQUEST_MARK_SHOP:
						break;
					case REQUEST_FONT:
						WatermarkGalleryRequest.instance().requestFont(requestCallback);
						break;
					}
			};
		}.start();
	}
	
	protected enum RequestStatus{
		NONE,
		REQUESTING,
		SUCCESS,
		FAIL,
		EXPIRED,
	}
	
	/***<br>
	 * 请求是否过期
	 * <br>
	 */
	private boolean isRequestExpired(long lastRequestTime){
		// The limit is 86,400,000 ms. Before any request mLastRequestTime is 0, so any real
		// current time counts as expired; after a request at time T, T + 86,400,001 is expired.
		return (lastRequestTime - mLastRequestTime) > REQUEST_EXPIRED_TIME;
	}
	
	protected RequestStatus getRequestStatus(long currentTime){
		// EXPIRED is sticky: it stays until request() sets REQUESTING again, and it also replaces
		// a REQUESTING status older than a day.
		if (isRequestExpired(currentTime)) {
			mRequestStatus = RequestStatus.EXPIRED;
		}
		return mRequestStatus;
	}
	
	/***<br>
	 * 根据请求状态确定是否发送请求
	 * <br>
	 */
	protected boolean isSendRequest(){
		boolean isSend = false;
		
		long currentTime = System.currentTimeMillis();
		// Expiry is applied before the switch, so a request stuck in REQUESTING for over a day
		// becomes EXPIRED and a new send is allowed.
		RequestStatus reStatus = getRequestStatus(currentTime);
		switch (reStatus) {
		case NONE:
		case FAIL:
		case EXPIRED:
			isSend = true;
			break;
		case REQUESTING:
		case SUCCESS:
			isSend = false;
			break;
		}
		return isSend;
	}
	
	public interface RequestCallback<T>{
		public void success(T t, BaseInterface bi);
		public void fail(BaseInterface bi);
	}

}
