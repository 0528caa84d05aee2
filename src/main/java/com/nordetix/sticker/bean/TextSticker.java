/*
 * Wraps the MagicTextView held by a sticker's ViewImage and passes text, line, gravity, colour,
 * background and font settings through to it, so the editor's panels change the view through one
 * object. The alpha setters read the current fill or outline colour, keep its red, green and blue,
 * and write it back with the new alpha.
 */
package com.nordetix.sticker.bean;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.nordetix.sticker.widget.MagicTextView;
import com.nordetix.sticker.widget.StickerView;

/**
 * A text sticker: its text, lines, alignment, fill and outline colours, background and font, all
 * kept by the MagicTextView it shows.
 */
public class TextSticker extends Sticker {
	private final MagicTextView mText;

	public TextSticker(StickerView.ViewImage viewImage) {
		super(viewImage);
		// The cast throws ClassCastException unless the ViewImage's view is a MagicTextView, so
		// only text stickers' images can be wrapped.
		mText = (MagicTextView) viewImage.getView();
	}

	public void setText(String text) {
		mText.setText(text);
	}

	public void setSingleLine(boolean singleLine) {
		mText.setSingleLine(singleLine);
	}

	public void setMinLines(int lines) {
		mText.setMinLines(lines);
	}

	public void setMaxLines(int lines) {
		mText.setMaxLines(lines);
	}

	public void setLines(int lines) {
		mText.setLines(lines);
	}

	public void setGravity(int gravity) {
		mText.setGravity(gravity);
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	public int getCurrentTextColor() {
		return mText.getCurrentTextColor();
	}

	/** Keeps the fill colour and gives it this alpha. */
	public void setColorAlpha(int alpha) {
		// Example: fill 0xFF336699 with alpha 128 becomes 0x80336699.
		mText.setTextColor(withAlpha(mText.getCurrentTextColor(), alpha));
	}

	public int getTextColorAlpha() {
		return Color.alpha(mText.getCurrentTextColor());
	}

	public void setStrokeColor(int color) {
		// Setting a colour does not show an outline by itself; enableStrokeColor must be called
		// too.
		mText.setStrokeColor(color);
	}

	public int getStrokeColor() {
		return mText.getStrokeColor();
	}

	/** Keeps the outline colour and gives it this alpha. */
	public void setStrokeColorAlpha(int alpha) {
		mText.setStrokeColor(withAlpha(mText.getStrokeColor(), alpha));
	}

	public int getStrokeColorAlpha() {
		return Color.alpha(mText.getStrokeColor());
	}

	public void enableStrokeColor() {
		mText.enableStrokeColor();
	}

	public void clearStrokeColor() {
		// Only turns the outline off; the stroke colour is kept and comes back with
		// enableStrokeColor.
		mText.clearStrokeColor();
	}

	/** The background colour last set, 0 for none. */
	public int getBackgroundColor() {
		Drawable background = mText.getBackground();
		// No background, or one that is not a ColorDrawable, reads as 0, the same value as a
		// transparent colour.
		return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
	}

	public void setBackgroundColor(int color) {
		mText.setBackgroundColor(color);
	}

	public void setTypeface(Typeface typeface, String name) {
		// The name is stored next to the typeface so getTypefaceName can return it later.
		mText.setTypeface(typeface, name);
	}

	public String getTypefaceName() {
		return mText.getTypefaceName();
	}

	private static int withAlpha(int color, int alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
