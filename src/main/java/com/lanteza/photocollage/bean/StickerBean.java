/*
 * Mutable record of one downloadable sticker package. It holds ids and version, the download url
 * and md5, size, local file and thumbnail paths, download status, a use flag and two timestamps.
 * setBean overwrites this object's values with those of another bean.
 */
package com.lanteza.photocollage.bean;

public class StickerBean {
	/**
	 * 新規.
	 */
	public static final int STATUS_NEW = 0;
	/**
	 * ダウンロード中.
	 */
	public static final int STATUS_DOWNLOADING = 1;
	/**
	 * 既にダウンロード
	 */
	public static final int STATUS_DOWNLOADED = 2;
	private int typeId = -1;// 样式
	private int id = -1;// pid
	private int version = -1;// 版本
	private String url = null;// 在线下载路径
	private String md5 = null; // md5
	private int size = 0;// 大小
	/**
	 * Starts at -1, which matches none of the STATUS_* values 0 to 2, so a bean whose status was
	 * never set can be told apart.
	 */
	private int status = -1;// 下载状态
	private String path = null;// 下载保存路径
	private String thumbnailsPath = null;// 缩略图路径
	private boolean isUse = false;
	private long downloadTime = 0L;// 下载时间
	private long updateTime = 0L;// 更新时间

	public int getTypeId() {
		return typeId;
	}

	public int getId() {
		return id;
	}

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}

	public int getSize() {
		return size;
	}

	public int getStatus() {
		return status;
	}

	public String getPath() {
		return path;
	}

	public String getThumbnailsPath() {
		return thumbnailsPath;
	}

	public boolean isUsed() {
		return isUse;
	}

	public long getDownloadTime() {
		return downloadTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setTypeId(int _typeId) {
		this.typeId = _typeId;
	}

	public void setId(int _id) {
		this.id = _id;
	}

	public void setVersion(int _version) {
		this.version = _version;
	}

	public void setUrl(String _url) {
		this.url = _url;
	}

	public void setMd5(String _md5) {
		this.md5 = _md5;
	}

	public void setSize(int _size) {
		this.size = _size;
	}

	public void setStatus(int _status) {
		this.status = _status;
	}

	public void setPath(String _path) {
		this.path = _path;
	}

	public void setThumbnailsPath(String _path) {
		this.thumbnailsPath = _path;
	}

	public void setUse(boolean flag) {
		this.isUse = flag;
	}

	public void setDownloadTime(long time) {
		this.downloadTime = time;
	}

	public void setUpdateTime(long time) {
		this.updateTime = time;
	}

	/**
	 * Copies id, size, status, typeId, version, url, md5, path, the use flag and both timestamps
	 * from bean into this object, replacing the current values. bean must not be null, or the
	 * first getter call throws NullPointerException.
	 */
	public void setBean(StickerBean bean) {
		this.setId(bean.getId());
		this.setSize(bean.getSize());
		this.setStatus(bean.getStatus());
		this.setTypeId(bean.getTypeId());
		this.setVersion(bean.getVersion());
		this.setUrl(bean.getUrl());
		this.setMd5(bean.getMd5());
		this.setPath(bean.getPath());
		this.setUse(bean.isUsed());
		this.setDownloadTime(bean.getDownloadTime());
		this.setUpdateTime(bean.getUpdateTime());
	}
}
