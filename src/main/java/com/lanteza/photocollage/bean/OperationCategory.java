package com.lanteza.photocollage.bean;

/**
 * @desc 操作项id
 */
public class OperationCategory {
	/**
	 * 文字項id
	 */
	public static final int CATEGORY_ID_TEXT = 10000;
	/**
	 * 貼図項id
	 */
	public static final int CATEGORY_ID_STICKER = 10002;
	/**
	 * 編集項id
	 */
	public static final int CATEGORY_ID_EDIT = 10003;
	/**
	 * フィルタ項id
	 */
	public static final int CATEGORY_ID_FILTER = 10004;
	/**
	 * 背景項id
	 */
	public static final int CATEGORY_ID_BACKGROUND = 10005;
	/**
	 * 添枠項id
	 */
	public static final int CATEGORY_ID_BOARDER = 10006;
}
