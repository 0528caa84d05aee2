/*
 * Mutable id and title pair; the empty constructor leaves them 0 and null.
 */
package com.lanteza.photocollage.bean;

public class FragmentInfo {
	public int id;
	public String title;

	public FragmentInfo() {
	}

	public FragmentInfo(int id, String title) {
		this.id = id;
		this.title = title;
	}
}
