/*
 * Lets an activity create the fragment for a given tab position.
 */
package com.lanteza.photocollage.sticker;

import android.support.v4.app.Fragment;

public interface TabFragmentActivityInterface {
	public Fragment newInstanceFragment(int position);
}
