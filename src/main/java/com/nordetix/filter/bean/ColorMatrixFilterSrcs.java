/*
 * Holds the built-in color matrix table, keyed by filter index, for ColorMatrixFilter. Each array
 * is a 4x5 matrix in row-major order: the rows give output red, green, blue and alpha, and the
 * fifth column is an offset on the 0-255 scale. The table is rebuilt on every lookup, so callers
 * always get new arrays.
 */
package com.nordetix.filter.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColorMatrixFilterSrcs {
	/**
	 * Builds a new LinkedHashMap on each call. Insertion order is kept, so values come out in the
	 * order of the put calls, not sorted by key. Example for 3002: all three rows are equal, so
	 * the output is gray. A pixel of (100,100,100) gives 0.8*100 + 1.6*100 + 0.2*100 - 163.9 =
	 * 96.1 in every channel. Android clamps results to 0-255.
	 */
	private static Map<Integer, float[]> getFilterSrcs(){
		Map<Integer, float[]> srcs = new LinkedHashMap<Integer, float[]>();
		
		//3001
		float[] colormatrix_lanheng = new float[]{
				1.7f,  0.1f, 0.1f, 0, -73.1f,
				0,  1.7f, 0.1f, 0, -73.1f,
				0,  0.1f,  1.6f, 0, -73.1f,
				0,  0,  0,  1, 0
		  };
		srcs.put(3001, colormatrix_lanheng);
		
		//3002
		float[] colormatrix_zhimian = new float[]{
				0.8f, 1.6f, 0.2f, 0, -163.9f,
				0.8f, 1.6f, 0.2f, 0, -163.9f,
				0.8f, 1.6f, 0.2f, 0, -163.9f,
				0,  0,  0,  1, 0
		  };
		srcs.put(3002, colormatrix_zhimian);
		
		
		//3003
		float[] colormatrix_kafei = new float[]{
				0.2f, 0.5f, 0.1f, 0, 40.8f,
				0.2f, 0.5f, 0.1f, 0, 40.8f,
				0.2f, 0.5f, 0.1f, 0, 40.8f,
				0,  0,  0,  1, 0
		  };
		srcs.put(3003, colormatrix_kafei);
		
		//3004
		float[] colormatrix_lvming = new float[]{
				1.9f, -0.3f, -0.2f, 0, -87.0f,   
				-0.2f, 1.7f, -0.1f, 0, -87.0f,
				-0.1f, -0.6f, 2.0f, 0, -87.0f,
				0,  0,  0,  1, 0
		  };
		srcs.put(3004, colormatrix_lvming);
		
		//3005
		float[] colormatrix_xiaoqing = new float[]{
				4.8f, -1.0f, -0.1f, 0, -388.4f,
				-0.5f,  4.4f, -0.1f, 0, -388.4f,
				-0.5f, -1.0f, 5.2f, 0, -388.4f,
				0,  0,  0,  1, 0
		  };
		srcs.put(3005, colormatrix_xiaoqing);
		
		//3006
		float[] colormatrix_zhenxi = new float[]{
				0.6f, 0.3f, 0.1f,   0,  73.3f,
				0.2f, 0.7f, 0.1f,   0,  73.3f,
				0.2f, 0.3f, 0.4f,   0,  73.3f,
				0,    0,    0,      1,  0
		};
		srcs.put(3006, colormatrix_zhenxi);
		
		//3007
		float[] colormatrix_qingxin = new float[]{
				1.2f,   0,    0,    0,    0, 
				0,      0.9f, 0,    0,    0,
				0,      0,    0.8f, 0,    0,
				0,      0,    0,    1,    0
		};
		// A purely diagonal matrix scales each channel with no offset. Red 200 becomes 240, green
		// 200 becomes 180 and blue 200 becomes 160, with alpha unchanged.
		srcs.put(3007, colormatrix_qingxin);
		
		//3008
		float[] colormatrix_qingxin2 = new float[]{
				0.9f,   0,    0,    0,    0, 
				0,      1.1f, 0,    0,    0,
				0,      0,    0.9f, 0,    0,
				0,      0,    0,    1,    0
		};
		srcs.put(3008, colormatrix_qingxin2);
		
		//3009
		float[] colormatrix_lvxin = new float[]{
			    0.9f,   0,    0,     0,  63.0f,
			      0, 0.9f,    0,     0,  63.0f,
			      0,   0, 0.9f,     0,  63.0f,
			      0,   0,    0,     1,     0
		};
		srcs.put(3009, colormatrix_lvxin);
		
		//3010
		float[] colormatrix_lvxin2 = new float[]{
			    0.9f,   0,    0,     0,  64.9f,
			      0, 0.9f,    0,     0,  64.9f,
			      0,   0, 0.9f,     0,  64.9f,
			      0,   0,    0,     1,     0
		};
		srcs.put(3010, colormatrix_lvxin2);
		
		//3011
		float[] colormatrix_danya = new float[]{
				2.1f,   -1.4f,  0.6f,    0, -31,
				-0.3f,   2.0f, -0.3f,    0, -31,
				-1.1f,  -0.2f,  2.6f,    0, -31,
				0,    0,    0,    1,     0
		};
		srcs.put(3011, colormatrix_danya);
		
		//3012
		float[] colormatrix_qianzhe = new float[]{
				0.8f,  0.3f,  0.1f,   0,  46.5f,
				0.1f,  0.9f,   0,    0,  46.5f,
				0.1f,  0.3f,  0.7f,   0,  46.5f,
				0,    0,    0,    1,     0
		};
		srcs.put(3012, colormatrix_qianzhe);
		
		//3013
		float[] colormatrix_yese = new float[]{
				1F,0F,0F,0F,-66.6F,
				0F,1.1F,0F,0F,-66.6F,
				0F,0F,1F,0F,-66.6F,
				0F,0F,0F,1F,0F ,
		};
		
	  srcs.put(3013, colormatrix_yese);
		//zizhi
		float[] colormatrix_zizhi1 = new float[]{
				1F,0F,0F,0F,-0.6F,
				0F,1.1F,0F,0F,-0.6F,
				0F,0F,1F,0F,-0.6F,
				0F,0F,0F,1F,0F ,
		};
		
		// Key 3000 is put after 3013, so getAllSrcs returns it last even though its key is the
		// smallest.
		srcs.put(3000, colormatrix_zizhi1);
		
		//ﾊﾛｰ 
		float[] HELLO = new float[]{
				0.9f, 0, 0.5f,0,63.0f,
				0, 0.9f,0,0,63.0f,
				0, 0, 0.9f,0,63.0f,
				0, 0.5f,0, 1 ,63.0f
		};
		
		//ファニー
		float[] fuanni = new float[]{
				0.9f, 0, 0.5f,0,63.0f,
				0, 0.9f,0,0,63.0f,
				0, 0, 0.9f,0,63.0f,
				0, 0.5f,0, 1 ,63.0f
		};
		
		//ダーク
		float[] zongheng = new float[]{
				0.9f, 0, 0.5f,0,-63.0f,
				0, 0.9f,0,0,63.0f,
				0, 0, 0.9f,0,63.0f,
				0, 0.5f,0, 1 ,63.0f
		};
		
		//ラブリー
		float[] qita = new float[]{
				0.9f, 0, 0.5f,0,-63.0f,
				0, 0.9f,0,0,63.0f,
				0, 0, 0.9f,0,-63.0f,
				0, 0.5f,0, 1 ,63.0f
		};
		
		//ラグジュアリ
		float[] limagu = new float[]{
				0.9f, 0, 0.5f,0,-63.0f,
				0, 0.9f,0,0,63.0f,
				0, 0, 0.9f,0,-63.0f,
				0, 0.5f,0, 1 ,-63.0f
		};
		
		float[] shalou = new float[]{
				0.9f, 0, 0.5f,0,-63.0f,
				0, 0.9f,0,0,-63.0f,
				0, 0, 0.9f,0,-63.0f,
				0, 0.5f,0, 1 ,-63.0f
		};
		
		
		
		
		return srcs;
	}
	
	/**
	 * Returns a copy of the values in insertion order. The list can be modified without touching
	 * the map, which is discarded anyway.
	 */
	public static List<float[]> getAllSrcs(){
		return new ArrayList<float[]>(getFilterSrcs().values());
	}
	
	/**
	 * Keeps argument order and duplicates. An index with no entry adds null, so the list length
	 * always equals the number of arguments.
	 */
	public static List<float[]> getSrcsByIndex(int ... index){
		List<float[]> result = new ArrayList<float[]>();
		Map<Integer, float[]> srcs = getFilterSrcs();
		for(int i = 0; i < index.length; i++){
			result.add(srcs.get(index[i]));
		}
		return result;
	}
	
	/**
	 * A call with exactly one int resolves to this overload, not the varargs one. It returns null
	 * when the key is absent, and Filter.getFiltersByIndex passes that result straight into
	 * ColorMatrixFilter.
	 */
	public static float[] getSrcsByIndex(int index){
		return getFilterSrcs().get(index);
	}
}
