/*
 * Builds action bar titles as SpannableStrings, each styled with one TypefaceColorSpannable that
 * carries the typeface held by MyApplication and a color. The operation-page title is split at its
 * first space and its two words get two different colors. The buildCommonTitle overloads color the
 * whole text, either white or with a caller-supplied color. Every method casts the application
 * context to MyApplication, so the running application must be that class.
 */
package com.lanteza.photocollage.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lanteza.photocollage.imagespick.MyApplication;
import com.nordetix.mirroreffect.R;

public class ActionbarTitleBuilder {

	public static CharSequence buildOperationPageTitle(Context context) {
		String text = context.getString(R.string.page_operation_title);
		// split[1] is read below, so the string must contain at least one space; a one-word title
		// gives a length-1 array and throws ArrayIndexOutOfBoundsException.
		String[] split = text.split(" ");
		SpannableString ss = new SpannableString(text);
		//设置第一个字符串的颜色和字体
		TypefaceColorSpannable span01 = new TypefaceColorSpannable(context.getResources().getColor(R.color.actionbar_operation_title_color_first));
        span01.setTypeface(((MyApplication)context.getApplicationContext()).getActionbarTitleTypeface());
		// The first span also covers the space after the first word. For "Photo Grid", split[0] is
		// "Photo", so this span runs from 0 to 6.
		ss.setSpan(span01, 0, split[0].length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		//设置第二个字符串的颜色和字体
		TypefaceColorSpannable span02 = new TypefaceColorSpannable(context.getResources().getColor(R.color.actionbar_operation_title_color_second));
        span02.setTypeface(((MyApplication)context.getApplicationContext()).getActionbarTitleTypeface());
		// The second span starts where the first ends and stops after the second word: 5+4+1 = 10
		// for "Photo Grid". Any third word gets no span.
		ss.setSpan(span02, split[0].length() + 1, split[0].length() + split[1].length() +1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}
	
	public static CharSequence buildCommonTitle(Context context, int textStringId) {
		String text = context.getString(textStringId);
		SpannableString ss = new SpannableString(text);
        Typeface typeface = ((MyApplication)context.getApplicationContext()).getActionbarTitleTypeface();
		TypefaceColorSpannable span = new TypefaceColorSpannable(context.getResources().getColor(android.R.color.white));
        span.setTypeface(typeface);
		ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}

    public static CharSequence buildCommonTitle(Context context, String text) {
        SpannableString ss = null;
        // Null or empty text returns null rather than an empty SpannableString, so callers must
        // accept a null title.
        if (!TextUtils.isEmpty(text)) {
            ss = new SpannableString(text);
            Typeface typeface = ((MyApplication)context.getApplicationContext()).getActionbarTitleTypeface();
            TypefaceColorSpannable span = new TypefaceColorSpannable(context.getResources().getColor(android.R.color.white));
            span.setTypeface(typeface);
            ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    public static CharSequence buildCommonTitle(Context context, int textStringId, int color) {
        String text = context.getString(textStringId);
        SpannableString ss = new SpannableString(text);
        Typeface typeface = ((MyApplication)context.getApplicationContext()).getActionbarTitleTypeface();
        // color is used as a color value as given and is not looked up as a resource id, unlike
        // the other overloads.
        TypefaceColorSpannable span = new TypefaceColorSpannable(color);
        span.setTypeface(typeface);
        ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }
}
