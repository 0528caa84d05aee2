package com.lanteza.photocollage.bean;

import java.io.Serializable;

/**
 * A font known to the app: bundled, downloaded or offered by the font server.
 * status 0 means present on the device, 1 means removed.
 */
public class FontBean implements Serializable {
	private int id;
	private String name;
	private String displayName;
	private String filePath;
	private String previewUrl;
	private String downloadUrl;
	private String md5;
	private long size;
	private int status;
	private long downloadTime;
	private boolean download;
	private boolean textFont;
	private boolean watermarkFont;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getDownloadTime() {
		return downloadTime;
	}
	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}
	public boolean isDownload() {
		return download;
	}
	public void setDownload(boolean download) {
		this.download = download;
	}
	public boolean isTextFont() {
		return textFont;
	}
	public void setTextFont(boolean textFont) {
		this.textFont = textFont;
	}
	public boolean isWatermarkFont() {
		return watermarkFont;
	}
	public void setWatermarkFont(boolean watermarkFont) {
		this.watermarkFont = watermarkFont;
	}

	/** The same font: the same id. */
	@Override
	public boolean equals(Object o) {
		return o instanceof FontBean && ((FontBean) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
