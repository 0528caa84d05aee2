/*
 * Rectangular puzzle tile that draws its image clipped to a rounded rectangle, with a look chosen
 * by the block state. The constructor copies the block bounds, makes an offscreen bitmap and
 * canvas of block size, asks for the image at 1.5 times the block size, then builds the bitmap and
 * matrix in that order. onDraw opens a layer bounded by the scaled draw rect, draws for the state
 * and an optional border, then restores it. scaleBlock shrinks that draw rect about its centre,
 * and the corner radius is a fraction of half the shorter side.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

import com.nordetix.nocrop.jigsaw.utils.ImageDstUtils;

import java.lang.ref.WeakReference;

public class RectJigsawBlock extends AbsJigsawBlock {
	private Rect mBlockRect;//拼图一块在拼图layout上的位置
	/**
	 * Starts equal to mBlockRect and is reset from it on every scaleBlock call, so it never
	 * drifts.
	 */
	private RectF mDrawRect;//拼图一块在绘制时scale后的位置
	private float rectRound = 0;//圆角的大小
	/**
	 * Recomputed in the constructor; a 300x200 block gives 100.
	 */
	private float mMaxRound = 100;//圆角的最大值（宽高的最小值的一半）
	/**
	 * SRC_IN keeps image pixels only where the rounded mask was drawn first.
	 */
	private Xfermode mXferMode = new PorterDuffXfermode(Mode.SRC_IN);
	private static final float BITMAP_QUALITY_COEFFICIENT_LOW = 1.0f;
	private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL = 1.5f;
	private static final float BITMAP_QUALITY_COEFFICIENT_HIGH = 2.0f;
	/**
	 * Image is requested at block size times this, e.g. a 200x100 block asks for 300x150.
	 */
	private float mBitmapQulityCofficient = BITMAP_QUALITY_COEFFICIENT_NORMAL;
	/**
	 * Offscreen target in block-local coordinates that the image is drawn into before being
	 * composited onto the real canvas.
	 */
	private Bitmap mTempBitmap;
	private Canvas mTempCanvas;
	public RectJigsawBlock(Context context,String imagePath,Rect blockRect) {
		super(context,imagePath);
		mBlockRect = new Rect(blockRect);
		mTempBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(mBlockRect.width(), mBlockRect.height(), Config.ARGB_8888)).get();
		mTempCanvas = new Canvas(mTempBitmap);
		mMaxRound = getMaxRectRound();
		mDrawRect = new RectF(blockRect);
		setExpectImageSize((int)(mBlockRect.width()*mBitmapQulityCofficient), (int)(mBlockRect.height()*mBitmapQulityCofficient));
		initBitmap();
		buildMatrix();
	}
	
    private float getMaxRectRound(){
		return mBlockRect.width()>mBlockRect.height()?mBlockRect.height()/2.0f:mBlockRect.width()/2.0f;
	}

    @Override
    protected Matrix getSourceMatrix(){
		// Fits the image into a rect at the origin, so it lines up with the block-sized offscreen
		// bitmap rather than the block's place in the layout.
		return ImageDstUtils.getBitmapCenterInsideMatrix(getImageBitmap(), new Rect(0,0,mBlockRect.width(),mBlockRect.height()), 0);
	}
    
	@Override
	public boolean contains(float x, float y) {
		// Tests the full block bounds, not the scaled draw rect, with coordinates truncated to
		// int.
		return mBlockRect.contains((int)x, (int)y);
	}

	@Override
	protected void onDraw(BlockState state, Canvas canvas,Paint paint) {
		super.onDraw(state, canvas, paint);
		// The layer keeps the SRC_IN blend limited to this tile's mask, instead of blending with
		// whatever the canvas already holds.
		int sc = canvas.saveLayer(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom, null, Canvas.ALL_SAVE_FLAG);
		drawBitmapByState(state, canvas, paint);
		if(isHasBoarder()){//绘制分割线
			drawBoarder(canvas, paint);
		}
		canvas.restoreToCount(sc);
	}

	private void drawBoarder(Canvas canvas, Paint paint) {
		setPaintBoarderMode(paint);
		canvas.drawRect(mDrawRect, paint);
	}

	private void drawBitmapByState(BlockState state, Canvas canvas, Paint paint) {
		switch (state) {
			case EMPTY:
				drawEmpty(canvas,paint);
				break;
			case SWITCH:
				drawSwitch(canvas,paint);
				break;
			case NORMAL:
				drawNormal(canvas,paint);
				break;
			case SAVE:
				drawSave(canvas,paint);
				break;
		}
	}

	private void drawNormal(Canvas canvas,Paint paint) {
		paint.setColor(Color.BLACK);
		paint.setStyle(Style.FILL);
		// Opaque black mask; only its alpha matters under SRC_IN.
		canvas.drawRoundRect(mDrawRect, rectRound, rectRound, paint);
		paint.setXfermode(mXferMode);
		// Cleared each frame so pixels from an earlier image or matrix don't show through.
		mTempCanvas.drawColor(Color.TRANSPARENT,Mode.CLEAR);
		drawBitmap(mTempCanvas, null);
		canvas.drawBitmap(mTempBitmap, mBlockRect.left, mBlockRect.top, paint);
		// The paint is shared by later draws, so the blend mode must be dropped here.
		paint.setXfermode(null);
	}

	private void drawSave(Canvas canvas,Paint paint) {
		if(!isEmpty()){
			drawNormal(canvas,paint);
		}
	}

	private void drawSwitch(Canvas canvas,Paint paint) {
		if(!isEmpty()){
			drawNormal(canvas,paint);
		}
		// A selected block is dimmed instead of outlined.
		if(isSelected()){
			drawSwitchStateCover(canvas,paint);
		}else{
			drawBoarder(canvas, paint);
		}
	}



	private void drawSwitchStateCover(Canvas canvas,Paint paint){
		paint.setColor(Color.BLACK);
		paint.setAlpha(127);
		paint.setStyle(Style.FILL);
		canvas.drawRect(mBlockRect, paint);
		// Alpha goes back to opaque so the shared paint isn't left half transparent.
		paint.setAlpha(255);
	}
	
	private void drawEmpty(Canvas canvas,Paint paint){
		Drawable d = getEmptyAddDrawable();
		d.setBounds(new Rect((int)mDrawRect.left, (int)mDrawRect.top, (int)mDrawRect.right, (int)mDrawRect.bottom));
		d.draw(canvas);
	}

	public float getRectRound() {
		return rectRound;
	}

	/**
	 * 支持0~1.0,表示最小圆角和最大圆角的差值范围
	 */
	public void setRectRound(float rectRound) {
		// Input 0 gives square corners, 1 gives the largest radius; 0.5 on a 300x200 block gives
		// 50.
		this.rectRound = mMaxRound * rectRound;
	} 


	@Override
	public void setJigsawBitmap(String localPath) {
		super.setJigsawBitmap(localPath);
		// A new image needs a new source matrix to stay centred.
		buildMatrix();
	}

	@Override
	public void scaleBlock(float scale) {
		// Input 1 leaves the rect full size and 0 shrinks it to min scale: width 200, min scale
		// 0.8, scale 0 gives an inset of 20 on each side, 160 wide.
		float dXHalf = mBlockRect.width()*(1-getMinScale())*(1-scale)/2.0f;
		float dYHalf = mBlockRect.height()*(1-getMinScale())*(1-scale)/2.0f;
		mDrawRect.set(mBlockRect);
		mDrawRect.left += dXHalf;
		mDrawRect.right -= dXHalf;
		mDrawRect.top += dYHalf;
		mDrawRect.bottom -= dYHalf;
	}	
}
