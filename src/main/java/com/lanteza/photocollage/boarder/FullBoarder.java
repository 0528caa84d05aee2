/*
 * Draws a frame from image pieces: four corner images and four edge images whose paths come from a
 * string array, with entry 0 as the preview. The constructor maps the array to piece paths by its
 * length. draw then decodes any missing pieces through decodeBitmap, paints the corners, and lays
 * each edge between them with the tiling helpers in AbsBoarder. Corner sizes decide where each
 * edge starts and stops.
 */
package com.lanteza.photocollage.boarder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * supports two types of boarder res: 9 entries for a full set, 7 entries when right and bottom repeat left and top
 * 
 */
public class FullBoarder extends AbsBoarder {

	/**
	 * Piece paths; in REPEAT mode, right and bottom are the same strings as left and top.
	 */
	private String left,top,right,bottom,
			cornerTopLeft,cornerTopRight,
			cornerBottomRight,cornerBottomLeft;

	/**
	 * Decoded pieces; each is null until the first draw and again after recyle.
	 */
	private Bitmap bmLeft,bmTop,bmRight,bmBottom,
		bmCornerTopLeft,bmCornerTopRight,
		bmCornerBottomRight,bmCornerBottomLeft;
	
	private int resMode;
	
	/**
	 * With 9 entries the array order is preview, left, top-left, top, top-right, right,
	 * bottom-right, bottom, bottom-left. With 7 entries, right and bottom are left out and copied
	 * from left and top. Any other length leaves resMode at 0 and every piece path null.
	 */
	public FullBoarder(int id,String[] boarderPath, boolean isPackaged) {
		super(id,boarderPath,isPackaged);
		initResMode(boarderPath);
		setPreviewPath(boarderPath[0]);
		if(resMode == AbsBoarder.RES_MODE_FULL) {
			left = boarderPath[1];
			cornerTopLeft = boarderPath[2];
			top = boarderPath[3];
			cornerTopRight = boarderPath[4];
			right = boarderPath[5];
			cornerBottomRight = boarderPath[6];
			bottom = boarderPath[7];
			cornerBottomLeft = boarderPath[8];
		}else if(resMode == AbsBoarder.RES_MODE_REPEAT){
			left = boarderPath[1];
			cornerTopLeft = boarderPath[2];
			top = boarderPath[3];
			cornerTopRight = boarderPath[4];
			right = left;
			cornerBottomRight = boarderPath[5];
			bottom = top;
			cornerBottomLeft = boarderPath[6];
		}
	}
	
	/**
	 * picks the res mode from the number of res entries
	 */
	private void initResMode(String[] boarderPath) {
		int resLength = boarderPath.length;
		if(resLength == 9) {
			resMode = AbsBoarder.RES_MODE_FULL;
		}
		else if(resLength == 7) {
			resMode = AbsBoarder.RES_MODE_REPEAT;
		}
	}
	
	@Override
	public void draw(Context context,Canvas canvas, Rect boarderInnerRect) {
		initBoarderBitmap(context);
		drawBoarder(canvas, boarderInnerRect);
	}

	/**
	 * Corners go first and the edges after, so each edge's one-pixel overlap is drawn on top of
	 * the corners.
	 */
	private void drawBoarder(Canvas canvas, Rect boarderInnerRect) {
		drawCorner(canvas,boarderInnerRect);
		drawStroke(canvas,boarderInnerRect);
	}
	
	private void drawStroke(Canvas canvas,Rect boarder) {
		drawBoarderLeft(canvas,boarder);
		drawBoarderRight(canvas,boarder);
		drawBoarderTop(canvas,boarder);
		drawBoarderBottom(canvas,boarder);
	}
	
	/**
	 * The right edge fits between the heights of the right-hand corners; for example, corners 24
	 * and 30 px tall in a 300 px rect leave a 246 px run.
	 */
	private void drawBoarderRight(Canvas canvas,Rect boarder) {
		int topOffset = bmCornerTopRight.getHeight();
		int bottomOffset = bmCornerBottomRight.getHeight();
		drawRight(canvas, bmRight, boarder, topOffset, bottomOffset);
	}

	private void drawBoarderTop(Canvas canvas, Rect boarderInnerRect) {
		int leftOffset = bmCornerTopLeft.getWidth();
		int rightOffset = bmCornerTopRight.getWidth();
		drawTop(canvas, bmTop, boarderInnerRect, leftOffset, rightOffset);
	}

	private void drawBoarderBottom(Canvas canvas, Rect boarderInnerRect) {
		int leftOffset = bmCornerBottomLeft.getWidth();
		int rightOffset = bmCornerBottomRight.getWidth();
		drawBottom(canvas, bmBottom, boarderInnerRect, leftOffset, rightOffset);
	}

	private void drawBoarderLeft(Canvas canvas, Rect boarder) {
		int topOffset = bmCornerTopLeft.getHeight();
		int bottomOffset = bmCornerBottomLeft.getHeight();
		drawLeft(canvas, bmLeft, boarder, topOffset, bottomOffset);
	}
	
	private void drawCorner(Canvas canvas, Rect boarder) {
		canvas.drawBitmap(bmCornerTopLeft, null, new Rect(
				boarder.left,boarder.top,
				boarder.left + bmCornerTopLeft.getWidth(),boarder.top + bmCornerTopLeft.getHeight()), getPaint());
		canvas.drawBitmap(bmCornerTopRight, null, new Rect(
				boarder.right - bmCornerTopRight.getWidth(),boarder.top,
				boarder.right,boarder.top + bmCornerTopRight.getHeight()), getPaint());
		canvas.drawBitmap(bmCornerBottomLeft, null, new Rect(
				boarder.left,boarder.bottom - bmCornerBottomLeft.getHeight(),
				boarder.left + bmCornerBottomLeft.getWidth(),boarder.bottom), getPaint());
		canvas.drawBitmap(bmCornerBottomRight, null, new Rect(
				boarder.right - bmCornerBottomRight.getWidth(),boarder.bottom - bmCornerBottomRight.getHeight(),
				boarder.right,boarder.bottom), getPaint());
	}
	
	/**
	 * All eight pieces are decoded again if any one is missing or recycled. In REPEAT mode, right
	 * and bottom share the left and top Bitmap objects instead of being decoded twice.
	 */
	private void initBoarderBitmap(Context context) {
		if(needInitBitmap(
				bmCornerBottomLeft,bmCornerBottomRight,
				bmCornerTopLeft,bmCornerTopRight,
				bmLeft,bmTop,bmRight,bmBottom)) {
			bmCornerTopRight = decodeBitmap(context, cornerTopRight);
			bmCornerBottomLeft = decodeBitmap(context, cornerBottomLeft);
			bmCornerBottomRight = decodeBitmap(context, cornerBottomRight);
			bmCornerTopLeft = decodeBitmap(context, cornerTopLeft);
			bmLeft = decodeBitmap(context, left);
			bmTop = decodeBitmap(context, top);
			if(resMode == AbsBoarder.RES_MODE_FULL) {
				bmRight = decodeBitmap(context, right);
				bmBottom = decodeBitmap(context, bottom);
			}
			else if(resMode == AbsBoarder.RES_MODE_REPEAT) {
				bmRight = bmLeft;
				bmBottom = bmTop;
			}
		}
	}
	
	@Override
	public void recyle() {
		bmBottom = null;
		bmCornerBottomLeft = null;
		bmCornerBottomRight = null;
		bmCornerTopLeft = null;
		bmCornerTopRight = null;
		bmTop = null;
		bmRight = null;
		bmLeft = null;
	}
}
