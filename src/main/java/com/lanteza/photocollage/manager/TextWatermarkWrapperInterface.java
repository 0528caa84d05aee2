/*
 * Contract for a text watermark on top of the general watermark contract: its text, paint, views,
 * multi-line alignment and a background that can be set, cleared and restored. Gravity maps
 * alignments to the bit values 1, 2 and 4, and maps unknown values back to LEFT.
 */
package com.lanteza.photocollage.manager;

import android.text.TextPaint;
import android.widget.TextView;

/**
 * 文字水印
 */
public interface TextWatermarkWrapperInterface extends WatermarkWrapperInterface {

	/**
	 * 水印文字
	 */
	public String getText();

	/**
	 * 字体
	 */
	public TextPaint getTextPaint();

	public TextView[] getTextViews();

	/**
	 * 多行的时候，文件输出为一张图的对齐方式
	 */
	public Gravity getTextGravity();

	/**
	 * 水印的背景
	 * @param background
	 */
	public void setWatermarkBackgroud(int background);
	public int getWatermarkBackgroud();
	public boolean isWatermarkBackgroudEnable();
	public void clearWatermarkBackgroud();
	public void restoreWatermarkBackgroud();

	public static enum Gravity {
		/**
		 * The values are qualified with the type name because using a static field's simple name
		 * in an enum constant's arguments before its declaration is an illegal forward reference;
		 * as compile-time constants they are inlined.
		 */
		CENTER(Gravity.CENTER_INT), LEFT(Gravity.LEFT_INT), RIGHT(Gravity.RIGHT_INT);
		private static final int CENTER_INT = 0x01;
		private static final int LEFT_INT = 0x02;
		private static final int RIGHT_INT = 0x04;

		int g;

		private Gravity(int i) {
			g = i;
		}

		public int getGravityInt() {
			return g;
		}

		/**
		 * Linear scan over the three values; any other int, for example 3 (CENTER and LEFT
		 * combined) or 0, returns LEFT.
		 */
		public static Gravity getGravity(int i) {
			for (Gravity g : values()) {
				if (g.g == i) {
					return g;
				}
			}
			return Gravity.LEFT;
		}
	}

}
