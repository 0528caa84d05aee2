/*
 * Fulfils the layout library's CategoryInterface with no categories: each call returns a new empty
 * list, selection is never handled (it returns false), and the theme is this module's style.
 */
package com.nordetix.rcfont.configUtil;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;
import com.nordetix.rcfont.R;

import java.util.ArrayList;
import java.util.List;

public class Font1CategoryIm implements CategoryInterface {

	private ArrayList<PipType> getList() {
		return new ArrayList<PipType>();
	}

	@Override
	public List<PipType> getCategoryList() {
		return getList();
	}

	@Override
	public boolean onTypeSelected(Context ctx, PipType type) {
		return false;
	}

	@Override
	public int getTheme() {
		return R.style.Font1CategoryImTheme_fontlib;
	}

}
