/*
 * Reports either the loaded sticker beans or an error message for one sticker type id.
 */
package com.lanteza.photocollage.sticker;

import com.lanteza.photocollage.bean.StickerBean;

import java.util.List;

public interface StickerUpdateCallback {
	public void stickerUpdate(int typeId,List<StickerBean> beans);
	public void stickerUpdateError(int typeId,String error);
}
