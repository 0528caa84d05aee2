/*
 * Template data whose blocks are axis-aligned rectangles. They are read from a flat int array as
 * left, top, right, bottom groups of four, with one minimum scale per rectangle.
 * createJigsawTemplate builds a RectJigsawBlock for each rectangle and assigns image paths in
 * order, and getImageCount reports the rectangle count.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.nordetix.ad.R;

import java.util.List;

/**
 * 矩形内部格式拼图类
 * 
 */

public class RectInnerJigsawData extends AbsJigsawData {
	private static final long serialVersionUID = 1L;

	private int[] rectDatas;

	public RectInnerJigsawData(int id, int[] rectDatas,float[] minScales) {
		super(id);
		this.rectDatas = rectDatas;
		this.minScales = minScales;
	}
	
	private float[] minScales;

	@Override
	public Drawable getPreviewDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
	}

	@Override
	public JigsawTemplate createJigsawTemplate(Context context,List<String> imagePathlist) {

		// Integer division drops a trailing partial group; for example, 18 ints give 4 rectangles
		// and the last 2 values are ignored. minScales needs at least that many entries.
		Rect[] rectArr = new Rect[rectDatas.length /4];
		for (int i = 0; i < rectArr.length; i++) {
			Rect rect = new Rect(rectDatas[i * 4], rectDatas[i * 4 + 1],
					rectDatas[i * 4 + 2], rectDatas[i * 4 + 3]);
			rectArr[i] = rect;
		}
		AbsJigsawBlock[] rectBlocks = new AbsJigsawBlock[rectArr.length];
		for (int i = 0; i < rectArr.length; i++) {
			Rect rect = rectArr[i];
			String imagePath=null;
			// Missing paths leave the later blocks with a null path, so they start empty.
			if(i<imagePathlist.size()){
				imagePath = imagePathlist.get(i);
			}
			rectBlocks[i] = new RectJigsawBlock(context, imagePath, rect);
			rectBlocks[i].setMinScale(minScales[i]);
		}
		
		return new  JigsawTemplate(rectBlocks);
	}

	@Override
	public int getImageCount() {
		return rectDatas.length / 4;
	}
	

}
