/*
 * Draws a frame from four edge images without corners. The top and bottom strips run the full
 * width of the rect, and the left and right strips fill the space between them. The path array,
 * with entry 0 as the preview, is mapped to piece paths by its length, and draw decodes any
 * missing pieces before tiling each edge with the AbsBoarder helpers.
 */
package com.lanteza.photocollage.boarder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class StrokeBoarder extends AbsBoarder {

	private String left,top,right,bottom;

	private Bitmap bmLeft,bmTop,bmRight,bmBottom;
	
	private int resMode;
	
	public StrokeBoarder(int id,String[] boarderPath, boolean isPackaged) {
		super(id,boarderPath,isPackaged);
		initResMode(boarderPath);
		setPreviewPath(boarderPath[0]);
		// RES_MODE_REPEAT means 3 entries and RES_MODE_FULL means 5. Any other length leaves every
		// piece path null.
		if(resMode == AbsBoarder.RES_MODE_REPEAT) {
			left = boarderPath[1];
			top = boarderPath[2];
			right = boarderPath[1];
			bottom = boarderPath[2];
		}else if(resMode == AbsBoarder.RES_MODE_FULL){
			left = boarderPath[1];
			top = boarderPath[2];
			right = boarderPath[3];
			bottom = boarderPath[4];
		}
	}
	
	/**
	 * picks the res mode from the number of res entries
	 */
	private void initResMode(String[] boarderPath) {
		int resLength = boarderPath.length;
		if(resLength == 3) {
			resMode = AbsBoarder.RES_MODE_REPEAT;
		}
		else if(resLength == 5) {
			resMode = AbsBoarder.RES_MODE_FULL;
		}
	}
	
	private void initBoarderBitmap(Context context) {
		// Decodes all four pieces when any one is missing; in REPEAT mode, right and bottom reuse
		// the left and top Bitmap objects.
		if(needInitBitmap(bmLeft,bmTop,bmRight,bmBottom)) {
			bmLeft = decodeBitmap(context, left);
			bmTop = decodeBitmap(context, top);
			if(resMode == AbsBoarder.RES_MODE_REPEAT) {
				bmRight = bmLeft;
				bmBottom = bmTop;
			}
			else if(resMode == AbsBoarder.RES_MODE_FULL) {
				bmRight = decodeBitmap(context, right);
				bmBottom = decodeBitmap(context, bottom);
			}
		}
		}
	
	@Override
	public void draw(Context context,Canvas canvas, Rect boarder) {
		initBoarderBitmap(context);
		drawBoarder(canvas, boarder);
	}

	/**
	 * Top and bottom are drawn last with zero offsets, so they cover the one-pixel overlap of the
	 * side strips.
	 */
	private void drawBoarder(Canvas canvas, Rect boarderInnerRect) {
		drawBoarderLeft(canvas,bmLeft,boarderInnerRect);
		drawBoarderRight(canvas,bmRight,boarderInnerRect);
		drawTop(canvas, bmTop, boarderInnerRect,0,0);
		drawBottom(canvas, bmBottom, boarderInnerRect,0,0);
	}

	/**
	 * The side strips start below the top strip and end above the bottom strip, using those
	 * strips' heights as offsets, so bmTop and bmBottom must already be decoded.
	 */
	private void drawBoarderLeft(Canvas canvas, Bitmap bmLeft,Rect boarder) {
		int topOffset = bmTop.getHeight();
		int bottomOffset = bmBottom.getHeight();
		drawLeft(canvas, bmLeft, boarder, topOffset, bottomOffset);
	}
	
	private void drawBoarderRight(Canvas canvas,Bitmap bmRight, Rect boarder) {
		int topOffset = bmTop.getHeight();
		int bottomOffset = bmBottom.getHeight();
		drawRight(canvas, bmRight, boarder, topOffset, bottomOffset);
	}
	
	@Override
	public void recyle() {
		bmLeft = null;
		bmTop = null;
		bmRight = null;
		bmBottom = null;
	}
}
