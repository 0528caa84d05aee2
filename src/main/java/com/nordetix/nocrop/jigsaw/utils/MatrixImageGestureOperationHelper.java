/*
 * Applies drag, pinch and rotate gestures to a working copy of a starting matrix. After each
 * change it re-maps the image's center, so scaling and rotation pivot on the image's current
 * middle. Enlargement is always capped at twice the scale measured at construction. Rotation has
 * no snapping, and the source matrix stays available through getSrcMatrix.
 */
package com.nordetix.nocrop.jigsaw.utils;

import android.graphics.Matrix;

public class MatrixImageGestureOperationHelper {
	/** 源矩阵 **/
	private Matrix mMatrixSrc;
	/** 操作中矩阵 **/
	private Matrix mMatrixOp;
	/** 点坐标图片中心点原始值 **/
	private float[] mBitmapCenterPointSrc;
	/** 点坐标图片中心点的目标值[x,y] **/
	private float[] mBitmapCenterPointDst;
	
	private float currentScale = 1f;
	private float mMaxScale = 2f;
	
	public MatrixImageGestureOperationHelper(Matrix matrixSrc, int imageWidth, int imageHeight) {
		mMatrixSrc = matrixSrc;
		mMatrixOp = new Matrix(mMatrixSrc);
		/** 点坐标图片中心点原始值 **/
		mBitmapCenterPointSrc = new float[] { imageWidth / 2.0F,
				imageHeight / 2.0F };
		/** 点坐标图片中心点的目标值[x,y] **/
		mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		
		currentScale = getMatrixScale(mMatrixOp);
		// The cap is relative to the starting matrix. Example: an initial scale of 0.8 allows up
		// to 1.6.
		mMaxScale = currentScale * 2f;
	}
	
	
	public void translate(float translateX, float translateY) {
		mMatrixOp.postTranslate(translateX, translateY);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
	
	
	private float getMatrixScale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		float scalex = values[Matrix.MSCALE_X];
		float skewy = values[Matrix.MSKEW_Y];
		return (float) Math.sqrt(scalex * scalex
				+ skewy * skewy);
	}
	
	
	/**
	 * 自由拼图图像缩放
	 * 
	 * @param scaleX
	 * @param scaleY
	 */
	public void scale(float scaleX, float scaleY) {
		currentScale = getMatrixScale(mMatrixOp);
		if(currentScale >= mMaxScale && (scaleX > 1 || scaleY > 1)) {
			return;
		} else {
			// The factor is cut so the result lands exactly on the cap. Example: current 1.4, cap
			// 1.6, factor 1.5 becomes about 1.143 for both axes.
			if(currentScale * scaleX >= mMaxScale) {
				scaleX = mMaxScale / currentScale;
				scaleY = scaleX;
			}
		}
		mMatrixOp.postScale(scaleX, scaleY, mBitmapCenterPointDst[0],
				mBitmapCenterPointDst[1]);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
	
	public void rotate(float rotate) {
		// Rotation is unrestricted and always turns about the image's tracked current center.
		mMatrixOp.postRotate(rotate, mBitmapCenterPointDst[0], mBitmapCenterPointDst[1]);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
	
	/**
	 * 获得加工后的图像矩阵
	 * 
	 * @return
	 */
	public Matrix getMatrix() {
		return mMatrixOp;
	}
	
	/**
	 * 获得胚子的原始矩阵
	 * @return
	 */
	public Matrix getSrcMatrix() {
		// This is the held source matrix, which gestures leave unchanged because they act on the
		// copy.
		return mMatrixSrc;
	}
	
	/**
	 * The matrix and the scale cap stay as they were; only the center is recomputed from the new
	 * image dimensions.
	 */
	public void changeImageOnly(int imageWidth, int imageHeight) {
		/** 点坐标图片中心点原始值 **/
		mBitmapCenterPointSrc = new float[] { imageWidth / 2.0F,
				imageHeight / 2.0F };
		/** 点坐标图片中心点的目标值[x,y] **/
		mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
}
