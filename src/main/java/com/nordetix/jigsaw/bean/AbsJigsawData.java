/*
 * Serializable base for a collage template description, holding an id and declaring the image
 * count, a preview drawable and a factory that builds a JigsawTemplate from image paths.
 * getDefaultJigsawDatas assembles three built-in entries: a free-form one and two rectangle grids.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

/**
 * 拼图模板信息
 */
public abstract class AbsJigsawData implements Serializable{

	private static final long serialVersionUID = 1L;

	public abstract int getImageCount();

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	/**创建拼图模板*/
	public abstract JigsawTemplate createJigsawTemplate(Context context,List<String> imagePathlist);
	
	
	public abstract Drawable getPreviewDrawable(Context context);

	public AbsJigsawData(int id) {
		this.id = id;
	}
	
	public final static AbsJigsawData[] getDefaultJigsawDatas(){
		AbsJigsawData[] absJigsawDatas = new AbsJigsawData[3];
		absJigsawDatas[0] = new FreeJigsawData(-1);
		// Rectangles are flat left, top, right, bottom quadruples inside a 1080 square, with one
		// minimum scale each. The first entry gives four cells, for example 0,0,360,1080 as a
		// full-height left column. The second gives nine 360-pixel cells with nine scales.
		absJigsawDatas[1] = new RectInnerJigsawData(0, new int[]{0,0,360,1080,360,0,1080,360,360,360,1080,720,360,720,1080,1080},new float[]{0.83f,0.5f,0.5f,0.5f});
		absJigsawDatas[2] = new RectInnerJigsawData(1, new int[]{0,0,360,360,360,0,720,360,720,0,1080,360,0,360,360,720,360,360,720,720,720,360,1080,720,0,720,360,1080,360,720,720,1080,720,720,1080,1080},new float[]{0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f,0.5f});
		
		return absJigsawDatas;
	}
}
