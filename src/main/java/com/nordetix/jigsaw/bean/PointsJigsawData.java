/*
 * Template data for polygon blocks: each point list forms one block, and parallel lists give each
 * block a minimum scale, a scale type and a centre. createJigsawTemplate builds a
 * PointsJigsawBlock per polygon. It records the smallest block minimum length and the largest
 * minimum scale ratio across the blocks, then hands that smallest length to every block. The
 * per-block lists must be at least as long as pointList. The minLength and minScale fields are
 * never reset, so a second call starts from the extremes left by the first.
 */
package com.nordetix.jigsaw.bean;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nordetix.ad.R;

import java.util.List;

/**
 * 任意点拼图集
 */
public class PointsJigsawData extends AbsJigsawData {
	
	private static final long serialVersionUID = 1L;
	private List<List<Point>> pointList;
	private List<Float> minScales;
	private List<Integer> scaleTypeList;
	private List<Integer> centerXList;
	private List<Integer> centerYList;
	/**
	 * -1 means no block has been measured yet; getMinScale returns it until a template has been
	 * created.
	 */
	private float minScale=-1;
	private MinLength minLength;
	
	public PointsJigsawData(int id,List<List<Point>> pList,List<Float> mScales
			,List<Integer> sTypeList,List<Integer> cXList,List<Integer> cYList){
		super(id);
		this.pointList = pList;
		this.minScales = mScales;
		this.scaleTypeList = sTypeList;
		this.centerXList = cXList;
		this.centerYList = cYList;
	}

	@Override
	public Drawable getPreviewDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
	}

	@Override
	public JigsawTemplate createJigsawTemplate(Context context,List<String> imagePathlist) {
		Log.e("....","....createJigsawTemplate");
		PointsJigsawBlock[] rectBlocks = new PointsJigsawBlock[pointList.size()];
		for (int i = 0; i < pointList.size(); i++) {
			String imagePath=null;
			// With fewer paths than polygons, the remaining blocks get a null path and start
			// empty; surplus paths are ignored.
			if(i<imagePathlist.size()){
				imagePath = imagePathlist.get(i);
			}
			rectBlocks[i] = new PointsJigsawBlock(context, pointList.get(i), imagePath);
			rectBlocks[i].setMinScale(minScales.get(i));
			rectBlocks[i].setBlock_index(i);
			rectBlocks[i].setScaleType(scaleTypeList.get(i));
			
			if(minLength == null){
				minLength = rectBlocks[i].getBlockMinLength();
			}else{
				// Keeps the smallest length, with ties going to the earlier block; for example,
				// lengths 300, 200 and 250 leave 200.
				if(minLength.length>rectBlocks[i].getBlockMinLength().length){
					minLength = rectBlocks[i].getBlockMinLength();
				}
			}
			
			if(minScale==-1){
				minScale = rectBlocks[i].getMinScaleRatio();
			}else{
				// Keeps the largest ratio; for example, 0.4, 0.6 and 0.5 leave 0.6.
				if(minScale<rectBlocks[i].getMinScaleRatio()){
					minScale = rectBlocks[i].getMinScaleRatio();
				}
			}
			
			// Only scale types 3 through 8 take a centre; for other types the centreX and centreY
			// entries are not read.
			if(scaleTypeList.get(i) == 3 || scaleTypeList.get(i) == 4
					|| scaleTypeList.get(i) == 5|| scaleTypeList.get(i) == 6
					|| scaleTypeList.get(i) == 7|| scaleTypeList.get(i) == 8){
				rectBlocks[i].setCenterX(centerXList.get(i));
				rectBlocks[i].setCenterY(centerYList.get(i));
			}
		}
		// A second pass is needed because the overall minimum is known only after every block is
		// built; all blocks share the same MinLength object.
		for (int i = 0; i < rectBlocks.length; i++) {
			rectBlocks[i].setMinLength(getMinLength());
		}
		
		return new  JigsawTemplate(rectBlocks);
	}

	private MinLength getMinLength() {
		return minLength;
	}
	
	public float getMinScale() {
		return minScale;
	}

	@Override
	public int getImageCount() {
		return pointList.size();
	}

}
