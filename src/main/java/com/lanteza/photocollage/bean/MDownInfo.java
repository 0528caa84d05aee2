/*
 * Public, mutable state of one download task, identified by downloadKey. Each constructor fills a
 * different subset of fields and leaves the rest 0 or null.
 */
package com.lanteza.photocollage.bean;

public class MDownInfo {
	/**
	 * 正在下载
	 */
	public static final int STATUS_DOWNING = 10000;
	/**
	 * 下载成功
	 */
	public static final int STATUS_SUCCESS = 10001;
	/**
	 * 任务失败
	 */
	public static final int STATUS_DOWN_FAIL = 10002;
	/**
	 * 下载任务已经被移除
	 */
	public static final int STATUS_TASK_ALREADY_DELETE = 10003;
	/**
	 * One of the STATUS_* codes, 10000 to 10003.
	 */
	public int downStatus;
	public String downloadKey;
	public String filePath;
	public int progress;
	public int bytesWritten;
	public int totalSize;

	/**
	 * Progress form; filePath is left null.
	 */
	public MDownInfo(String downloadKey, int downStatus, int progress,
			int bytesWritten, int totalSize) {
		this.downloadKey = downloadKey;
		this.downStatus = downStatus;
		this.progress = progress;
		this.bytesWritten = bytesWritten;
		this.totalSize = totalSize;
	}

	/**
	 * Status-only form; the progress counters stay 0 and filePath stays null.
	 */
	public MDownInfo(String downloadKey, int downStatus) {
		this.downloadKey = downloadKey;
		this.downStatus = downStatus;
	}
	
	/**
	 * Result form carrying the saved file path; the progress counters stay 0.
	 */
	public MDownInfo(String downloadKey, int downStatus, String filePath) {
		this.downloadKey = downloadKey;
		this.downStatus = downStatus;
		this.filePath = filePath;
	}
}
