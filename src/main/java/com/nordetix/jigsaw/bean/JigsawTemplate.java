/*
 * Owns the array of blocks and tracks one selected block. Touches are hit-tested against the
 * blocks in array order. The selected block receives the move, scale and rotate gestures and the
 * per-image setters and getters. Style setters apply a border, shadow, corner radius or state to
 * every block. A block must be selected through setSelectedJigsawBlock or isTouchedBlock with true
 * before the gesture and selected-image methods have any effect.
 */
package com.nordetix.jigsaw.bean;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * @Description 拼图
 */
@SuppressLint("NewApi")
public class JigsawTemplate {
	private AbsJigsawBlock[] mblocks;
	/**
	 * The single selected block; while it is null, gesture and selected-image calls do nothing and
	 * the getters return null.
	 */
	private AbsJigsawBlock mTouchedBlock;
	
	public JigsawTemplate(AbsJigsawBlock[] jiasawBlocks) {
		this.mblocks = jiasawBlocks;
	}

	public AbsJigsawBlock[] getBlocks() {
		return mblocks;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (mblocks != null && mblocks.length > 0) {
			for (AbsJigsawBlock absJigsawBlock : mblocks) {
				// Array order is also paint order, so a later block draws over an earlier one
				// wherever they overlap.
				absJigsawBlock.draw(canvas, paint);
			}
		}
	}

	public boolean isTouchedBlock(MotionEvent event, boolean isSelectedBlock) {
		AbsJigsawBlock newTouchedBlock = getTouchedBlock(event);
		boolean result= newTouchedBlock!=null;
		// When selection is requested, a touch that hits no block passes null and so deselects
		// everything.
		if(isSelectedBlock){
			setSelectedJigsawBlock(newTouchedBlock);
		}
		return result;
	}

	public void setSelectedJigsawBlock(AbsJigsawBlock block) {
		for (AbsJigsawBlock b : mblocks) {
			// Exactly one block, the one matching by reference, ends up selected; passing null
			// clears the flag on every block.
			b.setSelected(b == block);
		}
		mTouchedBlock = block;
	}

	public AbsJigsawBlock getTouchedBlock(MotionEvent event) {
		AbsJigsawBlock touched=null;
		for (AbsJigsawBlock b : mblocks) {
			// The first block in array order whose contains returns true wins. Overlaps are
			// therefore resolved toward earlier blocks, even though later blocks are painted on
			// top.
			if (b.contains(event.getX(),event.getY())) {
				touched=b;
				break;
			}
		}
		return touched;
	}
	
	public void switchJigsawImage(AbsJigsawBlock b1,AbsJigsawBlock b2){
		// All four values are read before either replace call, because replace overwrites the path
		// and bitmap being swapped. replace does not recycle, so each bitmap survives in its new
		// block.
		String b1ImagePath = b1.getImagePath();
		Bitmap b1Bitmap = b1.getImageBitmap();
		String b2ImagePath = b2.getImagePath();
		Bitmap b2Bitmap = b2.getImageBitmap();
		b1.replace(b2ImagePath, b2Bitmap);
		b2.replace(b1ImagePath, b1Bitmap);
		
		// b1's mirror flags are saved first so that they can be given to b2 after b1 takes b2's
		// flags.
		boolean isB1VerticalReverse = b1.isImageVerticalReverse();
		boolean isB1HorizontalReverse = b1.isImageHorizontalReverse();
		b1.setImageVerticalReverse(b2.isImageVerticalReverse());
		b1.setImageHorizontalReverse(b2.isImageHorizontalReverse());
		b2.setImageVerticalReverse(isB1VerticalReverse);
		b2.setImageHorizontalReverse(isB1HorizontalReverse);
	}

	public void onMove(float dx, float dy) {
		if (mTouchedBlock != null) {
			mTouchedBlock.onMove(dx, dy);
		}

	}

	public void onScale(float scale) {
		if (mTouchedBlock != null) {
			mTouchedBlock.onScale(scale);
		}

	}

	public void onRotate(float angle) {
		if (mTouchedBlock != null) {
			mTouchedBlock.onRotate(angle);
		} 
	}

	/**
	 * 设置拼图的边框
	 * 
	 * @param isShow
	 */
	public void setShowBoarder(boolean isShow) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock absJigsawBlock : mblocks) {
				absJigsawBlock.setHasBoarder(isShow);
			}

		}

	}

	/**
	 * 判断是否有拼图块
	 * 
	 * @return
	 */
	private boolean isHasBlocks() {
		return mblocks != null && mblocks.length > 0;

	}

	/**
	 * 设置选中拼图块的图片
	 * 
	 * @param imagePath
	 */
	public void setSelectedJigsawImage(String imagePath) {
		if (mTouchedBlock != null) {
			mTouchedBlock.setJigsawBitmap(imagePath);
		}
	}
	
	/**
	 * <p>只替换选中拼图块的bitmap，不改变图片路径<p>
	 */
	public void setSelectedJigsawBlockBitmapOnly(Bitmap bitmap){
		if(mTouchedBlock != null){
			mTouchedBlock.setImageBitmapOnly(bitmap);
		}
	}

	/**
	 * 设置拼图边框的颜色
	 * 
	 * @param color
	 */
	public void setJigsawBoarderColor(int color) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock absJigsawBlock : mblocks) {
				absJigsawBlock.setBoarderColor(color);
			}

		}

	}

	/**
	 * 设置拼图边框大小
	 * 
	 * @param width
	 */
	public void setJigsawBoarderWidth(int width) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock absJigsawBlock : mblocks) {
				absJigsawBlock.setBoarderWidth(width);
			}

		}

	}

	/**
	 * 设置拼图的阴影大小
	 * 
	 * @param width
	 */
	public void setJigsawShadowWidth(float width) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock absJigsawBlock : mblocks) {
				absJigsawBlock.setShadowWidth(width);
			}

		}

	}

	/**
	 * 获得选中拼图块的bitmap
	 * 
	 * @return
	 */
	public Bitmap getSelectedJigsawBlockBitmap() {
		Bitmap bitmap = null;
		if (mTouchedBlock != null) {
			bitmap = mTouchedBlock.getImageBitmap();
		}
		return bitmap;
	}

	/**
	 * 获得选中拼图块图片的路径
	 * 
	 * @return
	 */
	public String getSelectedJigsawBlockImagePath() {
		String imagePath=null;
		if(mTouchedBlock!=null){
			imagePath = mTouchedBlock.getImagePath();
		}
		return imagePath;
	}

	/**
	 * 获得选择的拼图块
	 * 
	 * @return
	 */
	public AbsJigsawBlock getSelectedJigsawBlock() {
		return mTouchedBlock;
	}

	/**
	 * 设置矩形拼图边框的圆角大小
	 * 
	 * @param roundSize
	 */
	public void setRectJigsawBoarderRoundSize(float roundSize) {
		if (isHasBlocks()) {
			for (AbsJigsawBlock absJigsawBlock : mblocks) {
				if(absJigsawBlock instanceof RectJigsawBlock)
				{
					((RectJigsawBlock)absJigsawBlock).setRectRound(roundSize);
				}else if(absJigsawBlock instanceof PointsJigsawBlock){
					((PointsJigsawBlock)absJigsawBlock).setRectRound(roundSize);
				}

			}

		}

	}
	
	/**
	 * <p>缩放每个图片的大小<p>
	 * @param scale
	 * @return void
	 */
	public void scaleBlocks(float scale){
		if(isHasBlocks()){
			for (AbsJigsawBlock block : mblocks) {
				// Each block interprets the value through its own scaleBlock implementation.
				block.scaleBlock(scale);
			}
		}
	}
	
	/**
	 * <p>清空当前选择的图片信息<p>
	 * @return void
	 */
	public void clearSelectedJigsawBlock(){
		if(mTouchedBlock != null){
			mTouchedBlock.clearBlock();
		}
	}
	
	/**
	 * <p>清空所有的图片块<p>
	 * @return void
	 */
	public void clearAllJigsawBlock(){
		if(isHasBlocks()){
			for (AbsJigsawBlock block : mblocks) {
				block.clearBlock();
			}
		}
	}
	
	/**
	 * <p>BlockState(EMPTY,SWITCH,NORMAL,SAVE)<p>
	 * @return void
	 */
	public void setBlockState(AbsJigsawBlock.BlockState state){
		if(isHasBlocks()){
			for (AbsJigsawBlock block : mblocks) {
				// The raw state is stored on each block; when read back, getBlockState still maps
				// NORMAL or null to EMPTY for blocks without an image.
				block.setBlockState(state);
			}
		}
	}

}
