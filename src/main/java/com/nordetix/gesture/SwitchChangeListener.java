/*
 * Callback interface whose single method receives a clicked block and a destination block.
 */
package com.nordetix.gesture;

import com.nordetix.jigsaw.bean.AbsJigsawBlock;

public interface SwitchChangeListener {
	public void switchChange(AbsJigsawBlock clickBlock,AbsJigsawBlock dstBlock);
}
