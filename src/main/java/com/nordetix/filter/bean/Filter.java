/*
 * Base type for image filters. Each instance carries name and preview resource ids, a numeric
 * index, and a progress value mapped into a configurable start-to-end range. Static factories turn
 * index numbers into concrete subclasses. They use FilterIndexHelper to choose the kind, and
 * resource names built from the index to find strings, drawables, shaders and JSON config. An
 * OpenGL filter that has a config resource then gets setConfig, which sets the progress range and
 * passes the parsed JSON to the subclass through onConfig. Subclasses supply the bitmap processing
 * and say whether progress can be adjusted.
 */
package com.nordetix.filter.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordetix.filter.opengl.OpenGLUtils;
import com.nordetix.image.filter.R;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Filter implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Sizes the array in getDefaultFilters and must match the number of slots filled there, or
	 * trailing entries stay null.
	 */
	private static final int DEFAULT_FILTER_COUNT = 15;

	private int filterNameResId;
	private int filterPreviewResId;// 默认滤镜名称资源Id和图标Id,如果是自定义将是默认为0
	private int filterIndex;

	/**
	 * Not serialized, so this is null after deserialization and must be set again.
	 */
	private transient Bitmap filterPreviewBitmap;

	private int filterProgress = 100;//当前滤镜显示的进度，不一定是真实的结果，只用于显示
	
	/**
	 * Equals calculateProgress(filterProgress) after setFilterProgress, or defaultProgress after
	 * setConfig.
	 */
	private int realProgress = 100;//当前滤镜真实设置到Filter的进度
	
	private int progressStartValue = 0;//滤镜进度开始位置
	
	private int progressEndValue = 100;//滤镜进度结束位置
	
	/**
	 * 0 means not resolved yet. getFilterSimpleColor fills it lazily from a color resource.
	 */
	private int filterSimpleColor = 0;//主要用于显示加载的时候背景颜色

	public Filter(int filterNameResId, int filterPreviewResId, int filterIndex) {
		this.filterNameResId = filterNameResId;
		this.filterPreviewResId = filterPreviewResId;
		this.filterIndex = filterIndex;
	}

	public static Filter[] getDefaultFilters(){
		JniFilter[] filters = new JniFilter[DEFAULT_FILTER_COUNT];
		filters[0] = new JniFilter(R.string.com_nordetix_filter_0, R.drawable.com_nordetix_filter_0, 0);
		filters[1] = new JniFilter(R.string.com_nordetix_filter_1002, R.drawable.com_nordetix_filter_1002, 1002);
		filters[2] = new JniFilter(R.string.com_nordetix_filter_1012, R.drawable.com_nordetix_filter_1012, 1012);
		filters[3] = new JniFilter(R.string.com_nordetix_filter_1007, R.drawable.com_nordetix_filter_1007, 1007);
		filters[4] = new JniFilter(R.string.com_nordetix_filter_1008, R.drawable.com_nordetix_filter_1008, 1008);
		filters[5] = new JniFilter(R.string.com_nordetix_filter_1001, R.drawable.com_nordetix_filter_1001, 1001);
		filters[6] = new JniFilter(R.string.com_nordetix_filter_1006, R.drawable.com_nordetix_filter_1006, 1006);
		filters[7] = new JniFilter(R.string.com_nordetix_filter_2003, R.drawable.com_nordetix_filter_2003, 2003);
		filters[8] = new JniFilter(R.string.com_nordetix_filter_2004, R.drawable.com_nordetix_filter_2004, 2004);
		filters[9] = new JniFilter(R.string.com_nordetix_filter_2005, R.drawable.com_nordetix_filter_2005, 2005);
		filters[10] = new JniFilter(R.string.com_nordetix_filter_2009, R.drawable.com_nordetix_filter_2009, 2009);
		filters[11] = new JniFilter(R.string.com_nordetix_filter_2010, R.drawable.com_nordetix_filter_2010, 2010);
		filters[12] = new JniFilter(R.string.com_nordetix_filter_1014, R.drawable.com_nordetix_filter_1014, 1014);
		filters[13] = new JniFilter(R.string.com_nordetix_filter_1005, R.drawable.com_nordetix_filter_1005, 1005);
		filters[14] = new JniFilter(R.string.com_nordetix_filter_1010, R.drawable.com_nordetix_filter_1010, 1010);
		return filters;
	}
	
	/**
	 * Equivalent to calling getFiltersByIndex with the twenty consecutive indexes 4000 to 4019.
	 */
	public static Filter[] getOpenGLFilters(Context context) throws IOException, JSONException{
		return getFiltersByIndex(context, 4000, 4001, 4002, 4003, 4004, 4005, 4006, 4007, 4008, 4009, 4010, 4011, 4012, 4013, 4014, 4015, 4016, 4017, 4018, 4019);
	}
	
	/**
	 * 获取加亮滤镜
	 * @param context
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public static Filter[] getOpenGLLightingFilters(Context context) throws IOException, JSONException{
		return getFiltersByIndex(context, 4100, 4101, 4102, 4103, 4104, 4105, 4106, 4107, 4108, 4109, 4110, 4111, 4112);
	}
	
	/**
	 * Returns one slot per requested index, in the same order. A slot stays null when the index
	 * matches no branch, or when an OpenGL kind lacks its resources. The name and preview ids come
	 * from getIdentifier, which yields 0 when the resource does not exist.
	 */
	public static Filter[] getFiltersByIndex(Context context, int ... indexes) throws IOException, JSONException{
		Filter[] filters = new Filter[indexes.length];
		final String packageName = context.getPackageName();
		final Resources res = context.getResources();
		for(int i = 0; i < filters.length; i++){
			int index = indexes[i];
			String resourceName = "com_nordetix_filter_" + index;
			int previeId = res.getIdentifier(resourceName, "drawable", packageName);
			int nameId = res.getIdentifier(resourceName, "string", packageName);
			// Index -1 overrides the looked-up ids with the fixed original name and filter 0
			// preview.
			if(index == -1){
				nameId = R.string.com_nordetix_filter_origin;
				previeId = R.drawable.com_nordetix_filter_0;
				filters[i] = new CopyFilter(nameId, previeId);
			}else if(FilterIndexHelper.isJniFilter(index)){
				filters[i] = new JniFilter(nameId, previeId, index);
			}else if(FilterIndexHelper.isColorMatrixFilter(index)){
				// Every color matrix filter gets the 1008 name and preview resources rather than
				// its own. Its matrix is null when the index is missing from
				// ColorMatrixFilterSrcs.
				filters[i] = new ColorMatrixFilter(R.string.com_nordetix_filter_1008,  R.drawable.com_nordetix_filter_1008, index, ColorMatrixFilterSrcs.getSrcsByIndex(index));
			}else if(FilterIndexHelper.isOpenGLFilter(index)){
				final int rawId = getFragmentShaderResourceId(context, index);
				if(FilterIndexHelper.isLineImageShader(index) || FilterIndexHelper.isLightingImageShader(index)){//  加甸或者添线条的效果，均用这个来显示
					int filterDrawableId = getFragmentShaderSecondTextureResourceId(context, index);
					// If either id is 0, the slot is left null.
					if(rawId != 0 && filterDrawableId != 0){//rawId等于0或者filterDrawableId为0，代表改滤镜不可用
						filters[i] = new OpenGLTwoTextureFilter(nameId, previeId, index, rawId + "", filterDrawableId + "", false);
					}
				}else if(FilterIndexHelper.isSingleTextureShader(index)){
					filters[i] = new OpenGLSingleTextureFilter(nameId, previeId, index, rawId + "", false);
				}else if(FilterIndexHelper.isGradientFilter(index)){
					int filterDrawableId = getFragmentShaderSecondTextureResourceId(context, index);
					// Unlike the line and lighting branch, this one does not check for zero ids
					// before building the filter.
					filters[i] = new OpenGLSpecialArgumentsFilter(nameId, previeId, index, rawId + "", filterDrawableId + "", false);
				} else if(FilterIndexHelper.isMultiplyTextureFilter(index)){
					filters[i] =  buildMultiplyTextureFilter(context, index, rawId +"", nameId, previeId);
				}else if(FilterIndexHelper.isFreedomFilter(index)){
					filters[i] = new OpenGLFreedomFilter(nameId, previeId, index, rawId + "", false);
				}
				// Config is read only for OpenGL filters, and only for one that was built.
				String config = getConfig(context, index);
				// Config is applied only after construction, so onConfig in the subclass can rely
				// on its constructor having run.
				if(!TextUtils.isEmpty(config) && filters[i] != null){
					filters[i].setConfig(context, config);
				}
			}
		}
		// Callers must allow for null entries.
		return filters;
	}
	
	private static Filter buildMultiplyTextureFilter(Context context, int index, String fragmentShaderPath, int nameId, int previewId) throws IOException, JSONException{
		return new OpenGLMultiplyTextureFilter(nameId, previewId, index, fragmentShaderPath, false);
	}
	
	/**
	 * Branch order decides which test wins: an index that is both special and another kind gets
	 * the special shader. Non-OpenGL or unmatched indexes return 0.
	 */
	private static int getFragmentShaderResourceId(Context context, int index) {
		int resId = 0;
		if(FilterIndexHelper.isOpenGLFilter(index)){//如果是OpenGL滤镜
			//Shader自定义
			if(FilterIndexHelper.isSpecialShader(index)){
				resId = context.getResources().getIdentifier("com_nordetix_filter_fragment_shader_special_" + index, "raw", context.getPackageName());
			}else if(FilterIndexHelper.isLineImageShader(index)){//如果是画线的效果
				resId = R.raw.com_nordetix_filter_fragment_shader_line_image;
			}else if(FilterIndexHelper.isLightingImageShader(index)){//加亮
				resId = R.raw.com_nordetix_filter_fragment_shader_lighting_image;
			}else if(FilterIndexHelper.isSingleTextureShader(index)){//SingleTexture
				resId = context.getResources().getIdentifier("com_nordetix_filter_fragment_shader_" + index, "raw", context.getPackageName());
			}else if(FilterIndexHelper.isGradientFilter(index)){//如果是渐变效果
				resId = R.raw.com_nordetix_filter_fragment_shader_gradient;
			}else if(FilterIndexHelper.isMultiplyTextureFilter(index)){
				resId = R.raw.com_nordetix_filter_fragment_shader_4600;
			}else if(FilterIndexHelper.isLayerFilter(index)){
				resId = R.raw.com_nordetix_filter_fragment_shader_layer_image;
			}
		}
		return resId;
	}
	
	/**
	 * Only line, lighting and gradient kinds have a second texture, found as a drawable named
	 * prefix plus index. Any other kind returns 0.
	 */
	private static int getFragmentShaderSecondTextureResourceId(Context context, int index) {
		int resId = 0;
		String name = null;
		if(FilterIndexHelper.isOpenGLFilter(index)){
			if(FilterIndexHelper.isLineImageShader(index)){
				name = "com_nordetix_filter_effect_line_";
			}else if(FilterIndexHelper.isLightingImageShader(index)){
				name = "com_nordetix_filter_effect_lighting_";
			}else if(FilterIndexHelper.isGradientFilter(index)){
				name = "com_nordetix_filter_effect_gradient_";
			}
		}
		if(!TextUtils.isEmpty(name)){
			resId = context.getResources().getIdentifier(name + index, "drawable", context.getPackageName());
		}
		return resId;
	}

	public int getFilterNameResId() {
		return filterNameResId;
	}

	public int getFilterPreviewResId() {
		return filterPreviewResId;
	}
	
	public int getFilterIndex(){
		return filterIndex;
	}

	public Bitmap getFilterPreviewBitmap() {
		return filterPreviewBitmap;
	}

	public void setFilterPreviewBitmap(Bitmap filterPreviewBitmap) {
		this.filterPreviewBitmap = filterPreviewBitmap;
	}
	
	/**
	 * 设置Filter进度，主要是实际起作用的进度，主要和filter里面的{@link #filterProgress}区别就是这个是和开始结束值关联过的，不一定和{@link #filterProgress}值相等，此值才是滤镜真实起作用的值
	 * @param progress
	 * @see getFilterProgress
	 */
	public void setFilterProgress(int progress){
		// Example with start 20 and end 80: progress 50 gives 20 + 60*0.5 = 50, and progress 25
		// gives 20 + 15 = 35, so realProgress is 35 while filterProgress stays 25.
		this.realProgress = Math.round(calculateProgress(progress));
		this.filterProgress = progress;
	}
	/**
	 * 如果设置了滤镜起始、结束的值，将根据这种计算得到的才是滤镜真实起作用的值，
	 * @param progress 0 ~ 100 
	 * @return
	 */
	private float calculateProgress(int progress){
		// Linear map from 0-100 onto start-end with no clamping. Input outside 0-100 extrapolates
		// past the range.
		return progressStartValue + (progressEndValue - progressStartValue) * (progress / 100F);
	}
	/**
	 * 获取当前滤镜的进度
	 * @return 0~100
	 */
	public int getFilterProgress(){
		return filterProgress;
	}
	
	/**
	 * 获取真实起作用的进度
	 * @return
	 */
	public int getRealProgress(){
		return realProgress;
	}
	
	public static String getFilterInitParams(Context context, int index) {
		// If the string resource is missing, getIdentifier returns 0 and getString throws
		// Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier("com_nordetix_filter_init_params_" + index, "string", context.getPackageName()));
	}
	
	/**
	 * 设置配置
	 * @param context
	 * @param config
	 * @throws JSONException
	 */
	public void setConfig(Context context, String config) throws JSONException{
		// Throws JSONException on malformed text before any field is changed.
		JSONObject jsonConfig = new JSONObject(config);
		//进度
		if(jsonConfig.has("progressConfig")){
			JSONObject jsonProgressConfig = jsonConfig.getJSONObject("progressConfig");
			if(jsonProgressConfig != null){
				final int progressStartValue = jsonProgressConfig.optInt("startProgress", 0);
				final int progressEndValue = jsonProgressConfig.optInt("endProgress", 100);
				final int defaultProgressValue = jsonProgressConfig.optInt("defaultProgress", 100);
				this.progressStartValue = progressStartValue;
				this.progressEndValue = progressEndValue;
				this.realProgress = defaultProgressValue;
				// Inverse of calculateProgress. Example with start 0, end 200 and default 100:
				// 100/200*100 = 50. If start equals end, the float division gives NaN or infinity,
				// which the int cast turns into 0 or Integer.MAX_VALUE.
				this.filterProgress = (int)(((float)(defaultProgressValue - progressStartValue) / (progressEndValue - progressStartValue)) * 100);
			}
		}
		// Runs whether or not progressConfig was present, and after the progress fields are set.
		onConfig(context, jsonConfig);
	}
	
	/**
	 * Returns the raw config text, or null when no com_nordetix_filter_config_<index> resource
	 * exists.
	 */
	public static final String getConfig(Context context, int index) throws IOException{
		final String rawName = "com_nordetix_filter_config_" + index;
		int rawId = context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
		String result = null;
		if(rawId != 0){
			result = OpenGLUtils.loadRawSource(context, rawId);
		}
		return result;
	}
	
	public int getFilterSimpleColor(Context context){
		if(context != null){//如果有设置
			// Caches the resolved color. A color whose value is 0 is never cached, so the lookup
			// repeats on every call. With a null context, the cached value or 0 is returned.
			if(filterSimpleColor == 0){
				final Resources res = context.getResources();
				int colorId = res.getIdentifier("com_nordetix_filter_" + filterIndex, "color", context.getPackageName());
				if(colorId != 0){
					filterSimpleColor = res.getColor(colorId);
				}
			}
		}
		return filterSimpleColor;
	}
	
	/**
	 * Receives the whole parsed config, including progressConfig, after the base fields are set.
	 */
	protected abstract void onConfig(Context context, JSONObject jsonConfig) throws JSONException;

	public abstract Bitmap filterBitmap(Context context, Bitmap bitmapSource,
			boolean recyleSource);

	public abstract boolean isFilterProgressAble();
}
