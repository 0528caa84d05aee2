/*
 * Lets a caller read the selected sticker and ask for a redraw.
 */
package com.lanteza.photocollage.sticker;

import com.nordetix.sticker.bean.Sticker;

public interface StickerOperationInterface {
	public Sticker getSelectedSticker();
	public void refresh();
}
