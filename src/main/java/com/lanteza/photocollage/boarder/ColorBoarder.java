/*
 * Draws a frame as four solid bands of the paint color, each boarderWidth thick, laid along the
 * inside edges of the rect. No images are loaded, so the constructor passes no paths and recyle
 * has nothing to release.
 */
package com.lanteza.photocollage.boarder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ColorBoarder extends AbsBoarder {
	
	private int previewResId;
	
	private static final int DEFAULT_BOARDER_WIDTH = 40;
	
	private int color = 0x00;
	
	private int boarderWidth = DEFAULT_BOARDER_WIDTH;
	
	/**
	 * The color goes straight onto the shared Paint, which draw uses for every band.
	 */
	public ColorBoarder(int boarderId,int previewResId,int color) {
		super(boarderId,null, true);
		this.previewResId = previewResId;
		this.color = color;
		getPaint().setColor(color);
	}
	
	@Override
	public void draw(Context context, Canvas canvas, Rect boarderInnerRect) {
		
		Paint paint = getPaint();
		
		// The top and bottom bands span the full width and the side bands the full height, so the
		// corner squares are painted twice. A width above half the rect makes opposite bands
		// overlap.
		Rect	topRect = new Rect(boarderInnerRect.left, 
				boarderInnerRect.top, 
				boarderInnerRect.right, 
				boarderInnerRect.top+boarderWidth);
		canvas.drawRect(topRect, paint);
		
		Rect bottomRect = new Rect(boarderInnerRect.left, 
				boarderInnerRect.bottom-boarderWidth, 
				boarderInnerRect.right, 
				boarderInnerRect.bottom);
		
		canvas.drawRect(bottomRect, paint);
		
		Rect	leftRect = new Rect(boarderInnerRect.left, 
				boarderInnerRect.top, 
				boarderInnerRect.left+boarderWidth, 
				boarderInnerRect.bottom);
		canvas.drawRect(leftRect, paint);
		
		Rect	rightRect = new Rect(boarderInnerRect.right-boarderWidth, 
				boarderInnerRect.top, 
				boarderInnerRect.right, 
				boarderInnerRect.bottom);
		canvas.drawRect(rightRect, paint);
	}
	
	@Override
	public void recyle() {

	}
	
	public int getPreviewResId() {
		return previewResId;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
		getPaint().setColor(color);
	}
	
	public int getBoarderWidth() {
		return boarderWidth;
	}
	
	/**
	 * Takes effect on the next draw; the value is not range-checked.
	 */
	public void setBoarderWidth(int boarderWidth) {
		this.boarderWidth = boarderWidth;
	}
}
