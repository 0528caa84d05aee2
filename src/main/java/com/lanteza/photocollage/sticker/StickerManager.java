/*
 * Wraps a StickerView to add, select, edit and release image and text stickers. Image stickers
 * come from a file path or a picked-image Intent, are decoded through a StickerBitmapCache and
 * added with the values 1080 and 1080, but only while under a count limit. Text stickers are built
 * from the text and gravity extras that a TextStickerActivity result carries, styled from the
 * saved text preferences, and the chosen gravity is saved back. The sticker chosen through
 * setSelectedSticker is kept and is what updateTextSticker edits, so a selection must be made
 * before an edit. recyle empties the cache and has the view run its own recyle.
 */
package com.lanteza.photocollage.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanteza.photocollage.bean.FontBean;
import com.lanteza.photocollage.manager.CustomPrefManager;
import com.lanteza.photocollage.manager.FontCacheManager;
import com.lanteza.photocollage.manager.LocalFontManager;
import com.lanteza.photocollage.manager.TextWatermarkWrapperInterface.Gravity;
import com.lanteza.photocollage.utils.ToastUtils;
import com.nordetix.mirroreffect.R;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.sticker.bean.Sticker;
import com.nordetix.sticker.bean.TextSticker;
import com.nordetix.sticker.utils.StickerBitmapCache;
import com.nordetix.sticker.widget.MagicTextView;
import com.nordetix.sticker.widget.StickerView;

public class StickerManager {

	private static final int DEFAULT_MAX_IMAGE_STICKER_COUNT = 20;

	/**
	 * isOverCount compares the view's image sticker count against this; once the count is reached,
	 * addImageSticker adds nothing.
	 */
	private int maxImageStickerCount = DEFAULT_MAX_IMAGE_STICKER_COUNT;

	private StickerView mStickerView;

	private StickerBitmapCache mStickerCache = new StickerBitmapCache();

	/**
	 * Wrapper built by setSelectedSticker around the chosen view, or null when nothing is
	 * selected; updateTextSticker edits it only when it is a TextSticker.
	 */
	private Sticker mSelectedSticker;
	
	public StickerManager(StickerView stickerView) {
		mStickerView = stickerView;
    }
	
	/**
	 * Returns silently when the limit is reached or the path is null or empty; if the cache yields
	 * no bitmap for the path, it shows an unsupported-image toast instead of adding.
	 */
	public void addImageSticker(Context context,String filePath) {
		if (isOverCount() || TextUtils.isEmpty(filePath)) {
			return;
		}
		Bitmap bitmap = mStickerCache.getBimap(filePath);
		if (bitmap != null) {
			ImageView biv = new ImageView(context);
			biv.setImageBitmap(bitmap);
			mStickerView.addSticker(biv,1080,1080);
		} else {
			ToastUtils.showToast(context, R.string.unsupport_image,Toast.LENGTH_SHORT);
		}
	}

	public void addImageSticker(Context context,Intent data) {
		// Resolves the picked content URI to a file path; the overload then treats a null result
		// like an empty path.
		String filePath = RCImageUtils.getRealPath(context,data.getData());
		addImageSticker(context,filePath);
	}	

	/**
	 * Does nothing when the text extra is missing or empty. A missing gravity extra defaults to 3,
	 * which Gravity.getGravity turns into a watermark gravity; that value is translated to view
	 * gravity for the text and also saved as the last used gravity.
	 */
	public void addTextSticker(Context context,Intent data) {
		String text = data.getStringExtra(TextStickerActivity.KEY_TEXT);
		if (!TextUtils.isEmpty(text)) {
			int gravityInt = data.getIntExtra(TextStickerActivity.KEY_GRAVITY,3);
			int gravity = getTextViewGravity(Gravity.getGravity(gravityInt));
			MagicTextView textView = createTextView(context,text,gravity);
			applyPrefForText(textView);
			mStickerView.addSticker(textView,1080,1080);
			CustomPrefManager pref = CustomPrefManager.getInstance();
			pref.saveTextGravity(Gravity.getGravity(gravityInt));
		}
	}
	
	/**
	 * Sizes the view to the number of lines, e.g. "a\nb" splits into two parts, so both max and
	 * exact lines become 2; split drops trailing empty parts, so a trailing newline adds no line.
	 */
	private static MagicTextView createTextView(Context context,String text,int gravity) {
		String[] lines = text.split("\n");
		MagicTextView textView = (MagicTextView) LayoutInflater.from(context).inflate(R.layout.magic_layout, null);
		textView.setText(text);
		textView.setGravity(gravity);
		textView.setSingleLine(false);
		textView.setMaxLines(lines.length);
		textView.setLines(lines.length);
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		if (textView.isHardwareAccelerated()) {
			Log.e("Stickermanger","......textview is hardware");
		}
		return textView;
	}

	/**
	 * LEFT and RIGHT are also centered vertically, CENTER centers both ways, and any other value
	 * falls back to plain LEFT without vertical centering.
	 */
	private static int getTextViewGravity(Gravity gravity) {
		int ret = android.view.Gravity.LEFT;
		switch(gravity) {
		case LEFT:
			ret = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT;
			break;
		case CENTER:
			ret = android.view.Gravity.CENTER;
			break;
		case RIGHT:
			ret = android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.RIGHT;
			break;
		default:
			break;
		}
		return ret;
	}	

	/**
	 * True once the view holds at least the limit, e.g. 20 image stickers with the default limit
	 * of 20.
	 */
	public boolean isOverCount() {		
		return mStickerView.getImageStickerCount() >= maxImageStickerCount;
	}

	public int  getMaxStickerCount() {
		return maxImageStickerCount;
	}

	public void setMaxStickerCount(int max) {
		this.maxImageStickerCount = max;
	}
	
	/**
	 * Applies the saved text colour, the stroke only when enabled, and the background colour. The
	 * font is set only when the local font manager knows the saved name with status 0, both name
	 * and path are set, and the cache returns a typeface for the path; otherwise the inflated
	 * typeface stays.
	 */
	private void applyPrefForText(MagicTextView textView) {
		CustomPrefManager mgr = CustomPrefManager.getInstance();
		CustomPrefManager.TextPref textPref = mgr.loadTextPref();
		textView.setTextColor(textPref.textColor);
		if (textPref.hasStroke) {
			int textStrokeColor = textPref.strokeColor;
			textView.setStrokeColor(textStrokeColor);
			textView.enableStrokeColor();
		}
		textView.setBackgroundColor(textPref.backgroundColor);
		Typeface tf = null;
		FontBean fontBean = LocalFontManager.instance().getFontBeanByName(textPref.fontName);
		boolean fontCanUse = (fontBean != null && fontBean.getStatus() == 0);
		if (fontCanUse && textPref.fontName != null && textPref.fontPath != null) {
			FontCacheManager fontCache = FontCacheManager.getInstance();
			tf = fontCache.getTypefaceFromCache(textPref.fontPath);
		}
		if (tf != null) {
			textView.setTypeface(tf,textPref.fontName);
		}
	}

	/**
	 * Wraps the view as a TextSticker when its inner view is a MagicTextView and as a plain
	 * Sticker otherwise; null clears the selection. Each call makes a new wrapper.
	 */
	public void setSelectedSticker(StickerView.ViewImage view) {
		if (view != null) {
			if (view.getView() instanceof MagicTextView) {
				mSelectedSticker = new TextSticker(view); 
			} else {
				mSelectedSticker = new Sticker(view);
			}
		} else {
			mSelectedSticker = null;
		}
	}

	public Sticker  getSelectedSticker() {
		return mSelectedSticker;
	}

	public boolean isTextSticker(Sticker sticker) {
		return (sticker != null && sticker instanceof TextSticker);
	}

	public boolean isSelectingTextSticker() {
		return isTextSticker(mSelectedSticker);
	}

	public void deleteSticker(StickerView.ViewImage sticker) {
		mStickerView.deleteSticker(sticker);
	}

	public void clearSelected() {
		mStickerView.clearSelected();
	}

	public void refresh() {
		mStickerView.postInvalidate();
	}

	/**
	 * Acts only on the current selection, and only when it is a text sticker and the result
	 * carries non-empty text; unlike addTextSticker it does not save the gravity.
	 */
	public void updateTextSticker(Intent data) {
		if (mSelectedSticker != null && mSelectedSticker instanceof TextSticker) {
			TextSticker sticker = (TextSticker)mSelectedSticker;
			String text = data.getStringExtra(TextStickerActivity.KEY_TEXT);
			if (!TextUtils.isEmpty(text)) {
				int gravity = data.getIntExtra(TextStickerActivity.KEY_GRAVITY,3);
				gravity = getTextViewGravity(Gravity.getGravity(gravity));
				updateTextView(sticker,text,gravity);
			}
		}
	}

	/**
	 * A single line switches single-line mode on and more lines switch it off, then min, max and
	 * exact lines are all set to the line count.
	 */
	private void updateTextView(TextSticker textView,String text,int gravity) {
		String[] lines = text.split("\n");
		textView.setText(text);
		if (lines.length == 1) {
			textView.setSingleLine(true);
		} else {
			textView.setSingleLine(false);
		}
		textView.setMinLines(lines.length);
		textView.setMaxLines(lines.length);
		textView.setLines(lines.length);
		
		textView.setGravity(gravity);
	}

	/**
	 * Call when the manager is no longer needed; it empties the bitmap cache and then has the view
	 * run its own recyle.
	 */
	public void recyle() {
		mStickerCache.clearCache();
		mStickerView.recyle();
	}

}
