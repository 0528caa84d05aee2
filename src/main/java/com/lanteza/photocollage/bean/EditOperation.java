/*
 * Describes one photo edit action as an operation id, a name string resource and an icon drawable
 * resource. It also supplies the fixed set of six actions.
 */
package com.lanteza.photocollage.bean;

import com.nordetix.ad.R;

public class EditOperation {
	public static final int ID_CENTER = 0;
	public static final int ID_FULL = 1;
	public static final int ID_ROTATE_90 = 2;
	public static final int ID_MIRROR_HOR = 3;
	public static final int ID_MIRROR_VER = 4;
	public static final int ID_CROP = 5;
	
	private int operationId;
	private int operationNameResId;
	private int operationIconResId;
	
	public EditOperation(int id, int nameId, int iconId) {
		this.operationId = id;
		this.operationNameResId = nameId;
		this.operationIconResId = iconId;
	}
	
	public int getOperationId() {
		return operationId;
	}

	public int getOperationNameResId() {
		return operationNameResId;
	}

	public int getOperationIconResId() {
		return operationIconResId;
	}

	/**
	 * Returns a new array on each call, in display order. ID_FULL comes before ID_CENTER, so for
	 * the first two entries the array index and the id differ (index 0 holds id 1). Match on
	 * getOperationId, not on position.
	 */
	public static EditOperation[] getEditOperations() {
		return new EditOperation[]{
				new EditOperation(ID_FULL, R.string.app_name, com.nordetix.mirroreffect.R.drawable.listitem_edit_full), 
				new EditOperation(ID_CENTER, R.string.app_name, com.nordetix.mirroreffect.R.drawable.listitem_edit_center), 
				new EditOperation(ID_ROTATE_90, R.string.app_name, com.nordetix.mirroreffect.R.drawable.listitem_edit_rotate), 
				new EditOperation(ID_MIRROR_HOR, R.string.app_name, com.nordetix.mirroreffect.R.drawable.listitem_edit_mirror_hor), 
				new EditOperation(ID_MIRROR_VER, R.string.app_name, com.nordetix.mirroreffect.R.drawable.listitem_edit_mirror_ver), 
				new EditOperation(ID_CROP, R.string.app_name, com.nordetix.mirroreffect.R.drawable.listitem_edit_crop)};
	} 

}
