/*
 * Routes bitmap filter calls to one of two native wrappers based on an effect id, and computes a
 * bounded output size for an image. Each id is looked up in a map that gives a library type and a
 * filter index: type 0 goes to ImageProcess and type 1 to ImageProcessExtend. Start, per-image and
 * End calls are each routed through the same lookup, so the same id must be passed to all three to
 * reach the same library.
 */
package com.nordetix.photo.process;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.util.HashMap;

public class ImageProcessManager {

	private static final int FILTER_TYPE_BASE = 0;
	private static final int FILTER_TYPE_EXTEND = 1;
	
	public static class Size{
		public int width = 0;
		public int height = 0;
		public Size(){
			
		}
		public Size(int new_width,int new_height){
			width = new_width;
			height = new_height;
		}
	}
	private static ImageProcessManager instance = null;
	
	private ImageProcessManager(){
		
	}
	private static final int max_length = 960;
	private static final int min_length = 600;
	// Scales szIn down so the long side fits max_length and the short side fits min_length
	public static void CalOutSize(Size szIn,Size szOut){
		// Worked cases: for 1920x1080 the scales are 0.5 and 0.556, the smaller wins, giving
		// 960x540. For 1000x700 they are 0.96 and 0.857, giving 857x600 after truncation. Outside
		// the box the smaller scale is always below 1, so sizes are never enlarged.
		int in_width = 0;
		int in_height = 0;
		
		int out_width = 0;
		int out_height = 0;
		
		in_width = szIn.width;
		in_height = szIn.height;
		
		// A size that fits either the 600-wide, 960-high box or the 960-wide, 600-high box is
		// copied unchanged; this includes 0x0.
		if((in_height <= max_length && in_width <= min_length)||
		   (in_height <= min_length && in_width <= max_length)){
			out_width = in_width;
			out_height = in_height;
		}
		else{
			if(in_width >= in_height){
				double max_len_scale = (double)max_length/(double)in_width; 
				double min_len_scale = (double)min_length/(double)in_height;
				if(max_len_scale < min_len_scale){
					out_width = max_length;
					out_height = (int)(in_height*max_len_scale);
				}
				else{
					out_width = (int)(in_width*min_len_scale);
					out_height = min_length;
				}
			}
			else if(in_width < in_height){
				double max_len_scale = (double)max_length/(double)in_height; 
				double min_len_scale = (double)min_length/(double)in_width;
				if(max_len_scale < min_len_scale){
					out_width = (int)(in_width*max_len_scale);
					out_height = max_length;
				}
				else{
					out_width = min_length;
					out_height = (int)(in_height*min_len_scale);
				}
			}
		}
		
		szOut.width = out_width;
		szOut.height = out_height;
		
	}	
	// Maps an effect id to the native library type and its filter index
 	private final HashMap<Integer, Filter> PROCESS_FILTER_MAP = new HashMap<Integer, Filter>() {
		{
			// Ids 0 and 1001 to 1014 map to base indexes 0 to 14; 1015 reuses base index 5, the
			// same as 1005.
			put(0,    new Filter(FILTER_TYPE_BASE, 0));
			put(1001, new Filter(FILTER_TYPE_BASE, 1));
			put(1002, new Filter(FILTER_TYPE_BASE, 2));
			put(1003, new Filter(FILTER_TYPE_BASE, 3));
			put(1004, new Filter(FILTER_TYPE_BASE, 4));
			put(1005, new Filter(FILTER_TYPE_BASE, 5));
			put(1006, new Filter(FILTER_TYPE_BASE, 6));
			put(1007, new Filter(FILTER_TYPE_BASE, 7));
			put(1008, new Filter(FILTER_TYPE_BASE, 8));
			put(1009, new Filter(FILTER_TYPE_BASE, 9));
			put(1010, new Filter(FILTER_TYPE_BASE, 10));
			put(1011, new Filter(FILTER_TYPE_BASE, 11));
			put(1012, new Filter(FILTER_TYPE_BASE, 12));
			put(1013, new Filter(FILTER_TYPE_BASE, 13));
			put(1014, new Filter(FILTER_TYPE_BASE, 14));
			put(1015, new Filter(FILTER_TYPE_BASE, 5));
			
			// Ids 2001 to 2010 map to extension indexes 1 to 10; no id maps to extension index 0.
			put(2001, new Filter(FILTER_TYPE_EXTEND, 1));
			put(2002, new Filter(FILTER_TYPE_EXTEND, 2));
			put(2003, new Filter(FILTER_TYPE_EXTEND, 3));
			put(2004, new Filter(FILTER_TYPE_EXTEND, 4));
			put(2005, new Filter(FILTER_TYPE_EXTEND, 5));
			
			put(2006, new Filter(FILTER_TYPE_EXTEND, 6));
			put(2007, new Filter(FILTER_TYPE_EXTEND, 7));
			put(2008, new Filter(FILTER_TYPE_EXTEND, 8));
			put(2009, new Filter(FILTER_TYPE_EXTEND, 9));
			put(2010, new Filter(FILTER_TYPE_EXTEND, 10));
		}
	};
	
	/**
	 * Filter is an inner class, not a static one, so each instance needs an enclosing manager; the
	 * map's instance initializer supplies it.
	 */
	class Filter {

		int mType;
		int mIndex;

		Filter(int type, int index) {
			this.mType = type;
			this.mIndex = index;
		}

	}
	
	/**
	 * The instance is created on the first call, which also builds the effect map.
	 */
	public static ImageProcessManager getInstance() {
		if (instance == null) {
			instance = new ImageProcessManager();
		}
		return instance;
	}
	
	public void StartImageFilter(Bitmap bmp_in, Bitmap bmp_out, int width, int height, int effectIndex) {
		Filter filter = getProcessFilter(effectIndex);
		// An id that is not in the map gives null here, and reading mType then throws
		// NullPointerException, so only mapped ids are valid.
		if (filter.mType == FILTER_TYPE_BASE) {
			ImageProcess.StartImgFilter(bmp_in, bmp_out, width, height);
		}else {
			try {
				// The extension Start takes only bmp_in and drops bmp_out; any Exception it throws
				// is printed and swallowed.
				ImageProcessExtend.StartImgFilter(bmp_in, width, height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void ImageFilter(Bitmap bmp_in, Bitmap bmp_out, int effectIndex, AssetManager asset_manager) {
		Filter filter = getProcessFilter(effectIndex);
		if (filter.mType == FILTER_TYPE_BASE) {
			ImageProcess.ImageFilter(bmp_in, bmp_out, filter.mIndex, asset_manager);
		} else {
			try {
				// The extension receives only bmp_out, while the base path also receives bmp_in.
				ImageProcessExtend.ImageFilter(bmp_out, filter.mIndex, asset_manager);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void EndImageFilter(int effectIndex){
		Filter filter = getProcessFilter(effectIndex);
		if (filter.mType == FILTER_TYPE_BASE) {
			ImageProcess.EndImgFilter();
		}else {
			ImageProcessExtend.EndImgFilter();
		}
	}
	
	private Filter getProcessFilter(int index) {
		return PROCESS_FILTER_MAP.get(index);
	}

}
