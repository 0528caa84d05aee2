/*
 * Holds a destination rectangle and an integer angle, both set once in the constructor; the Rect
 * reference is kept exactly as passed.
 */
package com.nordetix.jigsaw.bean;

import android.graphics.Rect;

public class FreeImageDst {
	
	private Rect dst;
	private int angle;
	public Rect getDst() {
		return dst;
	}
	
	public int getAngle() {
		return angle;
	}
	
	public FreeImageDst(Rect dst,int angle) {
		this.dst = dst;
		this.angle =angle;
	}
	

}
