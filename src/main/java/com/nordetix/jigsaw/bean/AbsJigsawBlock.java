/*
 * Models one cell of a collage: it holds an image path, the decoded bitmap, a gesture matrix
 * helper, border and shadow settings, mirror flags and a display state. Subclasses supply the
 * shape through getSourceMatrix, contains and scaleBlock, and do their drawing in onDraw, which
 * the final draw method calls with the resolved state. The bitmap must be present and buildMatrix
 * must have run before the matrix getters or drawBitmap are used. onMove, onScale and onRotate
 * silently skip work while the block is empty. The add and switch icons are static, so they are
 * loaded once and shared by every block.
 */
package com.nordetix.jigsaw.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nordetix.ad.R;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.nocrop.jigsaw.utils.MatrixImageGestureOperationHelper;

/**
 * @Description 拼图的某一块
 */
public abstract class AbsJigsawBlock {

	public static enum BlockState {
		/**
		 * 空
		 */
		EMPTY,
		/**切换*/
		SWITCH,
		/**正常*/
		NORMAL,
		/**保存中，跟正常一样，只是用于隐藏空状态或SWITCH*/
		SAVE;
	} 
	
	/**切换模式蒙层颜色*/
	public final static int SWITCH_STATE_COVER_COLOR = Color.BLACK;
	/**切换模式蒙层透明度*/
	public final static int SWITCH_STATE_COVER_ALPHA = 127;
	
	
	private Context mContext;
	private boolean isSelected = false;
	private boolean isHasBoarder = false;
	private int boarderWidth = 10;
	private int boarderColor = Color.BLACK;
	private float shadowWidth;
	private MatrixImageGestureOperationHelper mMatrixHelper;
	private float rotate;
	private String imagePath;
	private float minScale = 0.5f;
	private int mExpectImageWidth = 1080;
	private int mExpectImageHeight = 1080;
	private Bitmap mBitmap;
	/**
	 * Stays -1 until setBlock_index assigns a position.
	 */
	private int block_index=-1;
	/**
	 * A null value is not returned as is; getBlockState turns it into EMPTY or NORMAL depending on
	 * whether an image is loaded.
	 */
	private BlockState mState;
	/**图片水平镜像*/
	private boolean isImageHorizontalReverse = false; //true则左右交换
	/**图片竖直镜像*/
	private boolean isImageVerticalReverse = false; //true则上下交换
	/**
	 * Static and lazily filled, so the first block that asks loads the drawable from its own
	 * context, and all later blocks reuse that instance.
	 */
	private static Drawable mEmptyAddDrawable;
	private static Drawable mSwitchDrawable;

	protected void initBitmap(){
		if(!TextUtils.isEmpty(imagePath)){
			// The file is decoded with sampling toward the expected size, and the angle read from
			// the file is passed along. A failed decode leaves mBitmap null, so isEmpty stays true
			// even though a path is set.
			mBitmap = RCImageUtils.decodeSampledBitmapFromFile(imagePath, mExpectImageWidth, mExpectImageHeight,
					RCImageUtils.getImageAngle(imagePath));
		}
	}
	
	public void setExpectImageSize(int expectWidth,int expectHeight){
		mExpectImageWidth = expectWidth;
		mExpectImageHeight = expectHeight;
	}

	public int getExpectImageWidth() {
		return mExpectImageWidth;
	}

	public int getExpectImageHeight() {
		return mExpectImageHeight;
	}

	public abstract void scaleBlock(float distance);

	public abstract boolean contains(float toucheX, float toucheY);

	public Bitmap getImageBitmap() {
		return mBitmap;
	}

	public boolean isEmpty(){
		// A block counts as empty when it has no path, or when it has a path but no bitmap. Both
		// are needed before the matrix helper can be relied on.
		return TextUtils.isEmpty(getImagePath())||getImageBitmap() == null;
	}
	
	protected void buildMatrix(){
		if (!isEmpty()) {
			Matrix matrixSrc = getSourceMatrix();
			int imageWidth = mExpectImageWidth;
			int imageHeight = mExpectImageHeight;
			if (getImageBitmap() != null) {
				imageWidth = getImageBitmap().getWidth();
				imageHeight = getImageBitmap().getHeight();
			}

			// A new helper is created on every call, so any earlier translate, scale or rotate is
			// discarded. It starts from the subclass's source matrix and the bitmap's pixel size.
			mMatrixHelper = new MatrixImageGestureOperationHelper(matrixSrc,
					imageWidth, imageHeight);

		}
	}
	
	protected abstract Matrix getSourceMatrix();

	public AbsJigsawBlock(Context context, String imagePath) {
		this.imagePath = imagePath;
		mContext = context;
	}
	
	public boolean isHasBoarder() {
		return isHasBoarder;
	}

	public void setHasBoarder(boolean isHasBoarder) {
		this.isHasBoarder = isHasBoarder;
	}

	public int getBoarderWidth() {
		return boarderWidth;
	}

	public void setBoarderWidth(int boarderWidth) {
		this.boarderWidth = boarderWidth;
	}


	public int getBoarderColor() {
		return boarderColor;
	}

	public void setBoarderColor(int boarderColor) {
		this.boarderColor = boarderColor;
	}

	

	
	public String getImagePath() {
		return imagePath;
	}
	
	
	/**
	 * For an empty block this is a no-op, because mMatrixHelper may never have been built.
	 */
	public void onMove(float dx, float dy) {
		if(!isEmpty()){
			mMatrixHelper.translate(dx, dy);
		}
	}


	public void onScale(float scale) {
		if(!isEmpty()){
			mMatrixHelper.scale(scale, scale);
		}
	}


	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}	

	public void onRotate(float deltaAngle) {
		if(!isEmpty()){
			mMatrixHelper.rotate(deltaAngle);
			// rotate accumulates the total degrees applied; for example, calls with 15 and then 15
			// leave it at 30. setRotate overwrites this value without touching the matrix.
			rotate+=deltaAngle;
		}
	}

	/**
	 * This method is final; subclasses customise onDraw, which receives the state already resolved
	 * by getBlockState.
	 */
	@SuppressLint("WrongCall")
	public final void draw(Canvas canvas, Paint paint) {
		onDraw(getBlockState(),canvas,paint);
	}
	
	protected void onDraw(BlockState state,Canvas canvas,Paint paint){
		
	}
	
	protected void drawBitmap(Canvas canvas,Paint paint) {
		if (mBitmap != null) {
			// Precondition: the helper must exist. A bitmap set without buildMatrix having run
			// would dereference a null helper.
			canvas.drawBitmap(mBitmap, mMatrixHelper.getMatrix(), paint);
		}
	}

	/**
	 * Precondition: buildMatrix has run on a non-empty block; otherwise mMatrixHelper is null.
	 */
	public Matrix getMatrix() {
		return mMatrixHelper.getMatrix();
	}

	public Matrix getSrcMatrix() {
		return mMatrixHelper.getSrcMatrix();
	}

	
	protected void setPaintBoarderMode(Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getBoarderWidth());
		paint.setColor(getBoarderColor());

	}

	public void setJigsawBitmap(String imagePath) {
		// The mirror flags are reset when the new path is null, empty or different from the
		// current one. Setting the same path again keeps them.
		if(imagePath==null||imagePath.equals("")||!imagePath.equals(this.imagePath)){
			initHRAndVR();
		}
		this.imagePath = imagePath;
		// Clearing the path recycles the old bitmap, so any other holder of that Bitmap must not
		// draw it afterwards.
		if(TextUtils.isEmpty(imagePath)){
			if(mBitmap != null){
				mBitmap.recycle();
			}
			mBitmap = null;
		}else{
			// This only decodes; the matrix helper is left as it was.
			initBitmap();
		}
		
	}

	public float getMinScale() {
		return minScale;
	}

	public void setMinScale(float minScale) {
		this.minScale = minScale;
	}
	
	protected Drawable getEmptyAddDrawable(){
		if(mEmptyAddDrawable == null){
			mEmptyAddDrawable = mContext.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image);
		}
		return mEmptyAddDrawable;
	}
	
	protected Drawable getSwitchDrawable(){
		if(mSwitchDrawable == null){
			mSwitchDrawable = mContext.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_switch_image);
		}
		return mSwitchDrawable;
	}

	/**
	 * <p>这种方法是无法纠正imagepath的，值适用于格式内两个图片块切换或替换<p>
	 * @param bitmap
	 * @return void
	 */
	public void setImageBitmapOnly(Bitmap bitmap){
		// The path and the matrix helper are left unchanged; only the pixels are exchanged after
		// the previous bitmap is recycled.
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
		mBitmap = bitmap;
	}
	
	/**
	 * Returns the block to the empty state: recycled bitmap, no path, zero rotation and no
	 * mirroring. The stale helper remains, but it goes unused because isEmpty is now true.
	 */
	public void clearBlock(){
		if(mBitmap != null){
			mBitmap.recycle();
		}
		mBitmap = null;
		imagePath = null;
		rotate = 0;
		initHRAndVR();
	}

	public void setBlockState(BlockState state) {
		mState = state;
	}

	/**
	 * Examples: empty with NORMAL or null gives EMPTY; empty with SWITCH or SAVE keeps that value;
	 * non-empty with null gives NORMAL; non-empty with any set state returns it unchanged.
	 */
	public BlockState getBlockState() {
		BlockState state = mState;
		if(isEmpty()){
			if(state == null||state == BlockState.NORMAL){//保持空状态
				state = BlockState.EMPTY;
			}
		}else{
			if(state == null){
				state = BlockState.NORMAL;
			}
		}
		return state;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public float getShadowWidth() {
		return shadowWidth;
	}

	public void setShadowWidth(float shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public int getBlock_index() {
		return block_index;
	}

	public void setBlock_index(int block_index) {
		this.block_index = block_index;
	}
	
	/**
	 * The old bitmap is deliberately not recycled: switchJigsawImage hands each block's bitmap to
	 * the other block, so recycling here would destroy the image just moved. The matrix is rebuilt
	 * only when both a bitmap and a path are present.
	 */
	public void replace(String path,Bitmap bitmap){
		imagePath = path;
		mBitmap = bitmap;
		if(mBitmap != null && !TextUtils.isEmpty(imagePath)){
			buildMatrix();
		}
	}

	/**
	 * 当前图片是否存在水平镜像
	 * @return
	 */
	public boolean isImageHorizontalReverse() {
		return isImageHorizontalReverse;
	}
	
	/**
	 * 设置图片镜像, true -> false; false -> true
	 */
	public void setImageHorizontalReverse() {
		this.isImageHorizontalReverse = !isImageHorizontalReverse;
	}
	
	/**
	 * 设置图片镜像
	 * @param isImageHorizontalReverse true是镜像, false正常
	 */
	public void setImageHorizontalReverse(boolean isImageHorizontalReverse) {
		this.isImageHorizontalReverse = isImageHorizontalReverse;
	}
	
	/**
	 * 当前图片是否存在垂直镜像
	 * @return
	 */
	public boolean isImageVerticalReverse() {
		return isImageVerticalReverse;
	}
	
	/**
	 * 设置图片垂直镜像, true -> false; false -> true
	 */
	public void setImageVerticalReverse() {
		this.isImageVerticalReverse = !isImageVerticalReverse;
	}
	
	/**
	 * 设置图片垂直镜像
	 * @param isImageVerticalReverse true是镜像, false正常
	 */
	public void setImageVerticalReverse(boolean isImageVerticalReverse) {
		this.isImageVerticalReverse = isImageVerticalReverse;
	}
	
	/**
	 * Clears both mirror flags; this runs on a new path and in clearBlock.
	 */
	public void initHRAndVR() {
		this.isImageHorizontalReverse = false;
		this.isImageVerticalReverse = false;
	}

}
