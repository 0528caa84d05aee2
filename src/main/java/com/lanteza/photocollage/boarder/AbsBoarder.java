/*
 * Base class for picture frames drawn around a rectangle. Subclasses hold path lists of image
 * pieces, load them with decodeBitmap from app assets or external storage, and call drawLeft,
 * drawTop, drawRight and drawBottom to lay each edge. Each edge method tiles its source bitmap
 * along the edge into an off-screen strip, caches that strip in a field, and draws the strip into
 * the canvas on every call. The caches are built from the first rect seen and are rebuilt only
 * after resetBitmapBoarder clears them. One shared Paint, with antialias, dither and bitmap
 * filtering, serves all drawing.
 */
package com.lanteza.photocollage.boarder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbsBoarder {
	
	/**
	 * Id values used by the color and remove entries in getDefaultBoarders; the image frames there
	 * take positive ids.
	 */
	public static final int ID_BOARDER_COLOR = 0;
	
	public static final int ID_BOARDER_REMOVE = -1;
	
	public static final int MODE_COLOR = 1;
	
	public static final int MODE_IMAGE = 2;
	
	/**
	 * Res modes that subclasses derive from the length of their path array: REPEAT reuses the left
	 * and top pieces for right and bottom, while FULL gives every side its own piece.
	 */
	public static final int RES_MODE_REPEAT = 1;
	
	public static final int RES_MODE_FULL = 2;
	
	private String previewPath;
	
	private int boarderId;
	
	/**
	 * Path array as given; the image subclasses use entry 0 as the preview path.
	 */
	private String[] boarderRes;
	
	private Paint mPaint;
	
	private boolean isPackaged;
	
	/**
	 * Fetched lazily on the first packaged decode and reused after that.
	 */
	private AssetManager mAsset;
	
	/**
	 * Cached edge strips built by the draw* methods. Each is null until its edge is first drawn
	 * and again after resetBitmapBoarder, and is sized to the first rect it was built for.
	 */
	private Bitmap mLeftBoarder;
	private Bitmap mTopBoarder;
	private Bitmap mRightBoarder;
	private Bitmap mBottomBoarder;
	
	
	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
	
	/**
	 * The paint is set up here, so getPaint never returns null; subclasses may change its color.
	 */
	public AbsBoarder(int boarderId,String[] resPath, boolean isPackaged) {
		this.boarderId = boarderId;
		this.boarderRes = resPath;
		this.isPackaged = isPackaged;
		initPaint();
	}
	
	public boolean isPackaged() {
		return isPackaged;
	}
	
	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setFilterBitmap(true);
	}
	
	public String getPreviewPath() {
		return previewPath;
	}
	
	public int getBoarderId() {
		return boarderId;
	}
	
	public String[] getBoarderRes() {
		return boarderRes;
	}
	
	/**
	 * Builds a fresh list of the built-in frames on each call: two ColorBoarder entries, then
	 * image frames whose path arrays come from string array resources. Each array's length picks
	 * the subclass res mode.
	 */
	public static final AbsBoarder[] getDefaultBoarders(Context context) {
		return new AbsBoarder[] {new ColorBoarder(ID_BOARDER_REMOVE, com.nordetix.mirroreffect.R.drawable.listitem_bg_color_default_normal,0),
				new ColorBoarder(ID_BOARDER_COLOR, com.nordetix.mirroreffect.R.drawable.listitem_bg_color,0x00),
				new FullBoarder(1,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.wood),true),
				new FullBoarder(2,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.boarder_2),true),
				new FullBoarder(4,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.boarder_4),true),
				new FullBoarder(5,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.boarder_1),true),
				new FullBoarder(6,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.white_shadow),true),
				new FullBoarder(11,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.stroke_red_blue),true),
				new FullBoarder(12,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.slash_dash),true),
				new FullBoarder(13,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.blue_flower),true),
				new StrokeBoarder(14,context.getResources().getStringArray(com.nordetix.mirroreffect.R.array.black_white_rect),true)
				};
	}
	
	public Paint getPaint() {
		return mPaint;
	}
	
	/**
	 * Packaged paths are opened as assets; other paths are resolved under external storage.
	 * Returns null when the asset can't be opened (the IOException is only printed) or the data
	 * can't be decoded, so callers get null rather than an exception.
	 */
	protected Bitmap decodeBitmap(Context context,String boarderPath) {
		Bitmap bmDecode = null;
		if(isPackaged()) {
			if(mAsset == null) {
				mAsset = context.getAssets();
			}
			try {
				InputStream in = mAsset.open(boarderPath);
				bmDecode = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			bmDecode = BitmapFactory.decodeFile(buildFullPath(boarderPath));
		}
		return bmDecode;
	}
	
	private String buildFullPath(String relativePath) {
		String fullPath = relativePath;
		if(!isPackaged()) {
			fullPath = new File(Environment.getExternalStorageDirectory(),relativePath).getPath();
		}
		return fullPath;
	}
	
	/**
	 * Lays bm end to end down the left edge between the top and bottom offsets, stretching each
	 * tile by an equal share of the leftover space. Example: a rect height of 201 with offsets 20
	 * and 20 gives boarderHeight 161. A 30 px tile then gives repeatTime 5, emptyLength 11,
	 * offsetLength 2 and perTimeLength 32, and drawBoarderVertical stretches the last tile to 33
	 * px so the strip fills all 161 px.
	 */
	protected void drawLeft(Canvas canvas,Bitmap bm,Rect boarderRect,int topOffset,int bottomOffset) {
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderHeight = boarderRect.height() - topOffset - bottomOffset;
		int emptyLength = boarderHeight%bmHeight;
		int repeatTime = boarderHeight / bmHeight;
		// Shorter than one tile: draw a single tile squeezed to the space, never zero repeats,
		// which would also divide by zero below.
		if(repeatTime == 0) {
			emptyLength = boarderHeight - bmHeight;
			repeatTime = 1;
		}
		int offsetLength = 0;
		if(emptyLength != 0) {
			offsetLength = emptyLength / repeatTime;
		}
		int perTimeLength = bmHeight + offsetLength;
		// The strip is built only once. Later calls reuse it even if boarderRect has changed size,
		// and it is then scaled into the new destination rect. A non-positive height leaves the
		// strip null, and nothing is drawn.
		if(mLeftBoarder == null) {
			int boarderTotalHeight = boarderRect.height() - topOffset - bottomOffset;
			if(boarderTotalHeight > 0) {
				mLeftBoarder = Bitmap.createBitmap(bmWidth, boarderTotalHeight, Bitmap.Config.ARGB_8888);
				Canvas canvasBitmap = new Canvas(mLeftBoarder);
				drawBoarderVertical(canvasBitmap, bm, perTimeLength, repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if(mLeftBoarder != null) {
			// The destination runs one pixel past each offset, overlapping the pieces at both ends
			// so no gap shows between them.
			Rect bmRect = new Rect(boarderRect.left,
					boarderRect.top + topOffset - 1,
					boarderRect.left + mLeftBoarder.getWidth(),
					boarderRect.bottom - bottomOffset + 1);
			canvas.drawBitmap(mLeftBoarder, null, bmRect, getPaint());
		}
	}
	
	/**
	 * Same as drawLeft turned sideways: tiles along the width between leftOffset and rightOffset,
	 * caches the strip in mTopBoarder, and draws it flush with the top edge.
	 */
	protected void drawTop(Canvas canvas,Bitmap bm,Rect boarderRect,int leftOffset,int rightOffset) {
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderWidth = boarderRect.width() - leftOffset - rightOffset;
		int emptyLength = boarderWidth%bmWidth;
		int repeatTime = boarderWidth / bmWidth;
		if(repeatTime == 0) {
			emptyLength = boarderWidth - bmWidth;
			repeatTime = 1;
		}
		int offsetLength = 0;
		if(emptyLength != 0) {
			offsetLength = emptyLength / repeatTime;
		}
		int perTimeLength = bmWidth + offsetLength;
		if(mTopBoarder == null) {
			int boarderTotalWidth = boarderRect.width() - leftOffset - rightOffset;
			if(boarderTotalWidth > 0) {
				mTopBoarder = Bitmap.createBitmap(boarderTotalWidth, bmHeight, Bitmap.Config.ARGB_8888);
				Canvas canvasBitmap = new Canvas(mTopBoarder);
				drawBoarderHorizontal(canvasBitmap, bm, perTimeLength, repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if(mTopBoarder != null) {
			Rect bmRect = new Rect(boarderRect.left + leftOffset - 1,
					boarderRect.top,
					boarderRect.right - rightOffset + 1,
					boarderRect.top + mTopBoarder.getHeight());
			canvas.drawBitmap(mTopBoarder, null, bmRect, getPaint());
		}
	}
	
	/**
	 * Same as drawTop, with its own cache mBottomBoarder, but the strip is placed flush with the
	 * bottom edge.
	 */
	protected void drawBottom(Canvas canvas,Bitmap bm,Rect boarderRect,int leftOffset,int rightOffset) {
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderWidth = boarderRect.width() - leftOffset - rightOffset;
		int emptyLength = boarderWidth%bmWidth;
		int repeatTime = boarderWidth / bmWidth;
		if(repeatTime == 0) {
			emptyLength = boarderWidth - bmWidth;
			repeatTime = 1;
		}
		int offsetLength = 0;
		if(emptyLength != 0) {
			offsetLength = emptyLength / repeatTime;
		}
		int perTimeLength = bmWidth + offsetLength;
		if(mBottomBoarder == null) {
			int boarderTotalWidth = boarderRect.width() - leftOffset - rightOffset;
			if(boarderTotalWidth > 0) {
				mBottomBoarder = Bitmap.createBitmap(boarderTotalWidth, bmHeight, Bitmap.Config.ARGB_8888);
				Canvas canvasBitmap = new Canvas(mBottomBoarder);
				drawBoarderHorizontal(canvasBitmap, bm, perTimeLength, repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if(mBottomBoarder != null) {
			Rect bmRect = new Rect(boarderRect.left + leftOffset - 1,
					boarderRect.bottom - mBottomBoarder.getHeight(),
					boarderRect.right - rightOffset + 1,
					boarderRect.bottom);
			canvas.drawBitmap(mBottomBoarder, null, bmRect, getPaint());
		}
	}
	
	/**
	 * Same as drawLeft, with its own cache mRightBoarder, but the strip is placed flush with the
	 * right edge.
	 */
	protected void drawRight(Canvas canvas,Bitmap bm,Rect boarderRect,int topOffset,int bottomOffset) {
		int bmWidth = bm.getWidth();
		int bmHeight = bm.getHeight();
		int boarderHeight = boarderRect.height() - topOffset - bottomOffset;
		int emptyLength = boarderHeight%bmHeight;
		int repeatTime = boarderHeight / bmHeight;
		if(repeatTime == 0) {
			emptyLength = boarderHeight - bmHeight;
			repeatTime = 1;
		}
		int offsetLength = 0;
		if(emptyLength != 0) {
			offsetLength = emptyLength / repeatTime;
		}
		int perTimeLength = bmHeight + offsetLength;
		if(mRightBoarder == null) {
			int boarderTotalHeight = boarderRect.height() - topOffset - bottomOffset;
			if(boarderTotalHeight > 0) {
				mRightBoarder = Bitmap.createBitmap(bmWidth, boarderTotalHeight, Bitmap.Config.ARGB_8888);
				Canvas canvasBitmap = new Canvas(mRightBoarder);
				drawBoarderVertical(canvasBitmap, bm, perTimeLength, repeatTime);
				canvasBitmap.setBitmap(null);
			}
		}
		if(mRightBoarder != null) {
			Rect bmRect = new Rect(boarderRect.right - mRightBoarder.getWidth(),
					boarderRect.top + topOffset - 1,
					boarderRect.right,
					boarderRect.bottom - bottomOffset + 1);
			canvas.drawBitmap(mRightBoarder, null, bmRect, getPaint());
		}
	}
	
	/**
	 * Draws repeatTime tiles, each perTimeLength tall, from the top of the strip canvas. After the
	 * second-to-last tile, the next rect's bottom is set to the canvas height, so the last tile
	 * takes up the remainder lost to integer division. With one tile that step never runs, and the
	 * single tile is exactly perTimeLength.
	 */
	private void drawBoarderVertical(Canvas canvas,Bitmap bm,int perTimeLength,int repeatTime) {
		Rect bmRect = new Rect(0, 0, bm.getWidth(), perTimeLength);
		for (int i = 0; i < repeatTime; i++) {
			canvas.drawBitmap(bm, null, bmRect, getPaint());
			int addHeight = perTimeLength;
			if (i == repeatTime - 2) {
				addHeight = canvas.getHeight() - bmRect.bottom;
			}
			bmRect.top += perTimeLength;
			bmRect.bottom += addHeight;
		}
	}
	
	/**
	 * Horizontal twin of drawBoarderVertical: the last tile's right edge is snapped to the canvas
	 * width.
	 */
	private void drawBoarderHorizontal(Canvas canvas, Bitmap bm,int perTimeLength,int repeatTime) {
		Rect bmRect = new Rect(0, 0, perTimeLength, bm.getHeight());
		for (int i = 0; i < repeatTime; i++) {
			canvas.drawBitmap(bm, null, bmRect, getPaint());
			int addWidth = perTimeLength;
			if (i == repeatTime - 2) {
				addWidth = canvas.getWidth() - bmRect.right;
			}
			bmRect.left += perTimeLength;
			bmRect.right += addWidth;
		}
	}
	
	/**
	 * Returns true if any bitmap is null or recycled, so subclasses redecode all their pieces
	 * together; with no arguments it returns false.
	 */
	protected boolean needInitBitmap(Bitmap... bitmaps) {
		boolean needInit = false;
		for (Bitmap bitmap : bitmaps) {
			if(bitmap == null || bitmap.isRecycled()) {
				needInit = true;
				break;
			}
		}
		return needInit;
	}
	
	/**
	 * Drops only the cached edge strips, not the subclass piece bitmaps, so the next draw rebuilds
	 * the strips at the current rect size. Call it when the frame's rect changes.
	 */
	public void resetBitmapBoarder() {
		mLeftBoarder = null;
		mTopBoarder = null;
		mRightBoarder = null;
		mBottomBoarder = null;
	}
	
	/**
	 * boarderInnerRect is the outer bound of the frame, and every subclass shown draws inward from
	 * its edges.
	 */
	public abstract void draw(Context context,Canvas canvas, Rect boarderInnerRect);
	
	/**
	 * Drops references to the subclass piece bitmaps, where there are any, so the next draw
	 * decodes them again.
	 */
	public abstract void recyle();
}
