/*
 * Callback interface whose single method receives the block that a move gesture applies to.
 */
package com.nordetix.gesture;

import com.nordetix.jigsaw.bean.AbsJigsawBlock;

public interface NormalMoveListener{
	public void onMove(AbsJigsawBlock clickBlock);
}
