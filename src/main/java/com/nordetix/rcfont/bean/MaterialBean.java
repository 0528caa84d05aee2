/*
 * A plain mutable holder; the local flag tells readers whether localResName or localPath applies.
 */
package com.nordetix.rcfont.bean;

/**
 * A material: built in (a drawable by name) or downloaded (a file).
 */
public class MaterialBean {
	private int id;
	/**
	 * True means localResName names a drawable; false, the default, means localPath points to a
	 * file.
	 */
	private boolean local;
	private String localResName;
	private String localPath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getLocalResName() {
		return localResName;
	}

	public void setLocalResName(String localResName) {
		this.localResName = localResName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
