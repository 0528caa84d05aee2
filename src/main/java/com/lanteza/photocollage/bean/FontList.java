/*
 * Pairs a list of FontBean items with a showNew flag, and both can be replaced later. The list is
 * kept by reference, so changes the caller makes to it show through getList.
 */
package com.lanteza.photocollage.bean;

import java.util.ArrayList;

public class FontList {
	private ArrayList<FontBean> mList;
	private boolean showNew;
	
	
	
	public FontList(ArrayList<FontBean> mList, boolean showNew) {
		super();
		this.mList = mList;
		this.showNew = showNew;
	}
	
	public ArrayList<FontBean> getList() {
		return mList;
	}
	public void setList(ArrayList<FontBean> mList) {
		this.mList = mList;
	}
	public boolean isShowNew() {
		return showNew;
	}
	public void setShowNew(boolean showNew) {
		this.showNew = showNew;
	}

}
