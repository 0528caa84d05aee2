/*
 * Applies drag, pinch and rotate gestures to a working copy of a starting matrix. After each
 * change it re-maps the image's center through the matrix, so later scaling and rotation pivot on
 * where that center now sits on screen. An optional limit caps enlargement at an absolute matrix
 * scale. Optional snapping pulls the rotation to 0, ±90 or ±180 degrees when it comes within an
 * offset band. getMatrix returns the live working matrix, so callers see each later gesture in it.
 */
package com.nordetix.nocrop.jigsaw.utils;

import android.graphics.Matrix;
import android.util.Log;

public class FreeMatrixImageGestureOperationHelper {
	private static final float DEFAULT_ADSORPTION_ANGLE = 5f;
	/** 源矩阵 **/
	private Matrix mMatrixSrc;
	/** 操作中矩阵 **/
	private Matrix mMatrixOp;
	/** 点坐标图片中心点原始值 **/
	private float[] mBitmapCenterPointSrc;
	/** 点坐标图片中心点的目标值[x,y] **/
	private float[] mBitmapCenterPointDst;
	
	/**
	 * 是否过激活最大缩放限制
	 */
	private boolean isMaxScaleEnable = false;
	/**
	 * 当前图片的缩放大小
	 */
	private float currentScale = 1f;
	/**
	 * 缩放的最大值
	 */
	private float mMaxScale = 1.5f;
	
	/**
	 * 是否按90度倍数吸附旋转
	 */
	private boolean isAngleAdsorption = false;
	/**
	 * 可吸附角度偏移
	 */
	private float adsorptionAngleOffset = DEFAULT_ADSORPTION_ANGLE;
	/**
	 * 旋转累积值
	 */
	private float rotateCache = 0f;
	
	
	public FreeMatrixImageGestureOperationHelper(Matrix matrixSrc, int imageWidth, int imageHeight) {
		mMatrixSrc = matrixSrc;
		// Gestures act only on this copy, so reset can restore the held source matrix.
		mMatrixOp = new Matrix(mMatrixSrc);
		/** 点坐标图片中心点原始值 **/
		mBitmapCenterPointSrc = new float[] { imageWidth / 2.0F,
				imageHeight / 2.0F };
		/** 点坐标图片中心点的目标值[x,y] **/
		mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		
		// getMatrixScale takes the length of the mapped x axis, sqrt(MSCALE_X² + MSKEW_Y²), so
		// rotation does not change it: scale 2 turned 90° gives MSCALE_X 0 and MSKEW_Y 2, which
		// reads 2.
		currentScale = getMatrixScale(mMatrixOp);
	}
	
	
	public void translate(float translateX, float translateY) {
		mMatrixOp.postTranslate(translateX, translateY);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}
	
	
	/**
	 * 自由拼图图像缩放
	 * @param scaleX
	 * @param scaleY
	 * @return 是否已执行缩放
	 */
	public boolean scale(float scaleX, float scaleY) {
		boolean isHandled = false;
		if(isMaxScaleEnable()) {
			currentScale = getMatrixScale(mMatrixOp);
			// Growth is refused and false is returned once the limit is reached, but shrinking
			// still passes. Example: current 1.2, max 1.5, scaleX 1.5 would give 1.8, so both
			// factors become 1.25 and the result lands on 1.5.
			if(currentScale >= mMaxScale && (scaleX > 1 || scaleY > 1)) {
				return isHandled;
			} else {
				if(currentScale * scaleX >= mMaxScale) {
					scaleX = mMaxScale / currentScale;
					scaleY = scaleX;
				}
			}
		}
		// Pivoting on the tracked center makes the image grow or shrink around its own middle
		// rather than the view origin.
		mMatrixOp.postScale(scaleX, scaleY, mBitmapCenterPointDst[0],
				mBitmapCenterPointDst[1]);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		isHandled = true;
		return isHandled;
	}
	
	/**
	 * 自由拼图图像缩放
	 * @param scaleX
	 * @param scaleY
	 * @param centerX
	 * @param centerY
	 * @return 是否已执行缩放
	 */
	public boolean scale(float scaleX, float scaleY, float centerX, float centerY) {
		boolean isHandled = false;
		if(isMaxScaleEnable()) {
			currentScale = getMatrixScale(mMatrixOp);
			if(currentScale >= mMaxScale && (scaleX > 1 || scaleY > 1)) {
				return isHandled;
			} else {
				if(currentScale * scaleX >= mMaxScale) {
					scaleX = mMaxScale / currentScale;
					scaleY = scaleX;
				}
			}
		}
		// A caller-given pivot moves the image's center, so the center is re-mapped afterwards for
		// the next rotate or pivot-free scale.
		mMatrixOp.postScale(scaleX, scaleY, centerX, centerY);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		isHandled = true;
		return isHandled;
	}
	
	/**
	 * 自由拼图图像旋转
	 * @param rotate
	 */
	public void rotate(float rotate) {
		if(isAngleAdsorption) {
			float currentAngle = getMatrixRotation(mMatrixOp);
			// getMatrixRotation reads atan2(MSKEW_X, MSCALE_X), which gives −θ after
			// postRotate(θ), so the new reading is the current reading minus rotate.
			float targetAngle = currentAngle - rotate;
			//角度校验
			if(targetAngle > 180) {
				// Wraps readings outside ±180 back into range, for example 185 becomes −175.
				targetAngle = -180 + (targetAngle - 180);
			} else if(targetAngle < -180){
				targetAngle = 180 - (Math.abs(targetAngle) - 180);
			}
			
			// While the image sits exactly on a snapped angle, increments are held in rotateCache
			// instead of applied, so small finger drift does not unstick it.
			if(currentAngle == 0 || Math.abs(currentAngle) == 90 || Math.abs(currentAngle) == 180) {
				rotateCache += rotate;
				Log.e("ANGLE", "cache rotate angle is " + rotateCache);
				rotate = 0;
			} else {
				// Choosing rotate equal to current minus the band's angle makes the new reading
				// exactly that angle. Example: reading 3, target 1, so rotate 3 gives reading 0.
				if(targetAngle > -adsorptionAngleOffset && targetAngle < adsorptionAngleOffset) {
					rotate = currentAngle;
				} else if(targetAngle > 90 - adsorptionAngleOffset && targetAngle < adsorptionAngleOffset + 90) {
					rotate = currentAngle - 90;
				} else if(targetAngle > -90 - adsorptionAngleOffset && targetAngle < adsorptionAngleOffset + -90) {
					rotate = currentAngle + 90;
				} else if(targetAngle > -180 && targetAngle < adsorptionAngleOffset + -180) {
					rotate = currentAngle + 180;
				} else if(targetAngle < 180 && targetAngle > 180 - adsorptionAngleOffset) {
					rotate = currentAngle - 180;
				}
			}
			// Once held increments reach the offset, they are released together. With steps of 2
			// and an offset of 5, the cache goes 2, 4, 6, and 6 is then applied.
			if(Math.abs(rotateCache) >= adsorptionAngleOffset) {
				rotate = rotateCache;
				rotateCache = 0;
			}
		}
		if(rotate != 0){
			mMatrixOp.postRotate(rotate, mBitmapCenterPointDst[0], mBitmapCenterPointDst[1]);
			mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		}
	}
	
	public Matrix getMatrix() {
		return mMatrixOp;
	}
	
	private float getMatrixScale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		float scalex = values[Matrix.MSCALE_X];
		float skewy = values[Matrix.MSKEW_Y];
		return (float) Math.sqrt(scalex * scalex
				+ skewy * skewy);
	}
	
	public void changeImageOnly(int imageWidth, int imageHeight) {
		/** 点坐标图片中心点原始值 **/
		mBitmapCenterPointSrc = new float[] { imageWidth / 2.0F,
				imageHeight / 2.0F };
		/** 点坐标图片中心点的目标值[x,y] **/
		mBitmapCenterPointDst = mBitmapCenterPointSrc.clone();
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
	}


	/**
	 * 获得当前的缩放值
	 * @return 缩放值
	 */
	public float getCurrentScale() {
		return currentScale;
	}
	
	/**
	 * 是否过激活最大缩放限制
	 * @return boolean to indicate the max sacle is Enable
	 *
	 * **/
	public boolean isMaxScaleEnable() {
		return isMaxScaleEnable;
	}

	/**
	 * 设置最大缩放值
	 * @param enable 是否激活最大缩放限制
	 * @param maxScale 最大缩放值
	 * **/
	public void setMaxScaleEnable(boolean enable, float maxScale) {
		// maxScale is compared with the absolute scale from getMatrixScale, not with a factor
		// relative to the starting matrix.
		this.isMaxScaleEnable = enable;
		this.mMaxScale = maxScale;
	}


	public void setAngleAdsorption(boolean isAngleAdsorption) {
		this.isAngleAdsorption = isAngleAdsorption;
	}
	
	private float getMatrixRotation(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// Rounding to whole degrees lets the exact 0, 90 and 180 checks in rotate match after
		// floating-point drift.
		return Math.round(Math.atan2(values[Matrix.MSKEW_X],
				values[Matrix.MSCALE_X]) * (180 / Math.PI));
	}
	
	/**
	 * This value sets both the width of each snapping band and the cache total that releases a
	 * held rotation.
	 */
	public void setAdsorptionAngelOffset(float angle) {
		adsorptionAngleOffset = angle;
	}
	
	/**
	 * Restores the source matrix and the center pivot with it.
	 */
	public void reset() {
		mMatrixOp.set(mMatrixSrc);
		mMatrixOp.mapPoints(mBitmapCenterPointDst, mBitmapCenterPointSrc);
		// The tracked scale is re-read so a later max-scale check starts from the restored matrix.
		currentScale = getMatrixScale(mMatrixOp);
	}
}
