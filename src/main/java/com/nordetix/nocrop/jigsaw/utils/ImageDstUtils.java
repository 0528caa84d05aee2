/*
 * Builds matrices that place a bitmap into a destination rect and then rotate it in place.
 * Center-inside fits the whole bitmap with its aspect kept, using the rect that
 * getBitmapRectCenterInside computes. Center-fill scales the bitmap to cover the rect, and the
 * overflow is split evenly on both sides. Both versions rotate last, around the bitmap's mapped
 * center.
 */
package com.nordetix.nocrop.jigsaw.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public class ImageDstUtils {

	public static Matrix getBitmapCenterInsideMatrix(Bitmap bitmap, Rect dstRect, float angle) {
		Rect bitmapDrawRect = getBitmapRectCenterInside(bitmap.getWidth(), bitmap.getHeight(),
				dstRect.width(), dstRect.height());
		// 记录图片偏移坐标
		/** 点坐标图片中心点原始值 **/
		float[] bitmapCenterPointSrc = { bitmap.getWidth() / 2.0F,
				bitmap.getHeight() / 2.0F };
		/** 点坐标图片中心点的目标值[x,y] **/
		float[] bitmapCenterPointDst = bitmapCenterPointSrc.clone();
		
		Matrix matrix = new Matrix();
		// The fitted rect's width is rounded up, so this scale can slightly exceed the exact fit
		// ratio.
		float scale = (((float) bitmapDrawRect.width()) / ((float) bitmap
				.getWidth()));
		matrix.postScale(scale, scale);
		// The fitted rect is local to the destination, so dstRect's origin is added to position
		// the image in the parent's coordinates.
		matrix.postTranslate(dstRect.left + bitmapDrawRect.left, dstRect.top + bitmapDrawRect.top);
		matrix.mapPoints(bitmapCenterPointDst, bitmapCenterPointSrc);
		// Rotating after translation, about the mapped center, turns the image in place instead of
		// swinging it about the origin.
		matrix.postRotate(angle, bitmapCenterPointDst[0], bitmapCenterPointDst[1]);
		
		return matrix;
	}
	
	public static Matrix getBitmapCenterFillMatrix(Bitmap bitmap, Rect dstRect, float angle) {
		// 记录图片偏移坐标
		/** 点坐标图片中心点原始值 **/
		float[] bitmapCenterPointSrc = { bitmap.getWidth() / 2.0F,
				bitmap.getHeight() / 2.0F };
		/** 点坐标图片中心点的目标值[x,y] **/
		float[] bitmapCenterPointDst = bitmapCenterPointSrc.clone();
		
		Matrix matrix = new Matrix();
		float scale = 0.f;
		// The larger ratio makes the bitmap cover the rect. Example: a 100×200 bitmap in 300×300
		// compares 3 with 1.5 and picks 3, giving 300×600 and transY −150.
		if(((float)dstRect.width()) / bitmap.getWidth() > ((float)dstRect.height()) / bitmap.getHeight()) {
			scale = (((float) dstRect.width()) / ((float) bitmap
					.getWidth()));
		} else {
			scale = (((float) dstRect.height()) / ((float) bitmap
					.getHeight()));
		}
		matrix.postScale(scale, scale);
		float transX = (dstRect.width() - scale * bitmap.getWidth()) / 2;
		float transY = (dstRect.height() - scale * bitmap.getHeight()) / 2;
		// These offsets are relative to the rect's own origin; dstRect.left and top are not added
		// here.
		matrix.postTranslate(transX, transY);
		matrix.mapPoints(bitmapCenterPointDst, bitmapCenterPointSrc);
		matrix.postRotate(angle, bitmapCenterPointDst[0], bitmapCenterPointDst[1]);
		
		return matrix;
	}
	
	/**
	 * 使图片矩形居中
	 */
	public static Rect getBitmapRectCenterInside(int width, int height,
			int mViewWidth, int mViewHeight) {
		float wScale = (float) mViewWidth / (float) width;
		float hScale = (float) mViewHeight / (float) height;
		// The smaller ratio keeps the whole bitmap visible. Example: 100×50 in a 300×200 view
		// gives 3, a 300×150 draw size and the rect (0,25,300,175).
		float mentorScale = (wScale <= hScale ? wScale : hScale);
		float drawWidth = width * mentorScale;
		float drawHeight = height * mentorScale;
		int dx = (int) ((mViewWidth - drawWidth) / 2F);
		int dy = (int) ((mViewHeight - drawHeight) / 2F);
		// The left and top edges truncate while the right and bottom edges use ceil, so the rect
		// covers any fractional pixels.
		int offsetX = (int) Math.ceil((mViewWidth - drawWidth) / 2F);
		int offsetY = (int) Math.ceil((mViewHeight - drawHeight) / 2F);
		int maxWidth = (int) Math.ceil(drawWidth);
		int maxHeight = (int) Math.ceil(drawHeight);
		return new Rect(dx, dy, maxWidth + offsetX, maxHeight + offsetY);
	}
}
