/*
 * Shared constants for sticker storage, server endpoints and category ids.
 */
package com.nordetix.sticker;

public class Constants {
	public static final int RECENTLY_STICKER_COUNT = 20;
	
	/**
	 * -1 >>> 1 is 2147483647 (Integer.MAX_VALUE), a positive value kept apart from the negative
	 * packaged category ids below.
	 */
	public static final int STICKER_CATE_RECENTLY = -1 >>> 1;
	
	public static final String STICKER_DIR = ".photoapp/store";
	
	public static final String STICKER_CATE_PREVIEW_FILE_NAME = "preview.png";
	
	public static final String URL_BASE = "http://stickers.example/StickerWeb/stickNew/";
	public static final String URL_STICKER_CATE_LIST = URL_BASE + "getStickList.do";
	public static final String URL_STICKER_PREVIEW = URL_BASE + "getStickThumb.do";
	
	/**
	 * Negative ids name packaged categories; PackagedStickers matches them in its switch.
	 */
	public static final int PACKAGED_STICKER_CATE_ID_1 = -1;
	public static final int PACKAGED_STICKER_CATE_ID_2 = -2;
	public static final int PACKAGED_STICKER_CATE_ID_3 = -3;
	public static final int PACKAGED_STICKER_CATE_ID_4 = -4;
}
