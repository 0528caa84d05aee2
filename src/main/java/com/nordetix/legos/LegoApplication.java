/*
 * An Application subclass that prepares process-wide services before any activity runs. MultiDex
 * is installed when the base context attaches. onCreate then initializes LAYOUT, configures the
 * shared Universal Image Loader singleton, and registers the device for push through
 * FcmServerUtilities, passing a LegoGcmInterface that describes the notifications. LAYOUT must be
 * initialized before initImageLoader, because the memory cache size comes from
 * LAYOUT.getMemCacheSizePercent.
 */
package com.nordetix.legos;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordetix.layoutlib.ConstantLayoutLib;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.rcfcmlibrary.data.FcmServerUtilities;

import java.io.File;

public class LegoApplication extends Application {
	
	@Override
	protected void attachBaseContext(Context base) {		
		super.attachBaseContext(base);
		// MultiDex.install runs right after super so that classes in secondary dex files can load
		// before onCreate.
		MultiDex.install(base);	
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LAYOUT.initialize(LegoApplication.this);
		initImageLoader(this);
		// A failure in push registration is caught and printed, so startup carries on without
		// push.
		try {
			FcmServerUtilities.register(LegoApplication.this,new LegoGcmInterface());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * init image loader
	 * @param context
	 */
	private void initImageLoader(Context context) {
		// Each of the three directories is created only when it is missing, and the boolean from
		// mkdirs is not checked; the first one backs the disk cache below.
		File file = new File(ConstantLayoutLib.TEMP_IMAGELOAD_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		File cacheDir=new File(ConstantLayoutLib.AFINAL_CACHE_DIR);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		File tempDir = new File(ConstantLayoutLib.TEMP_PATH);
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		// These are the defaults for every display call: RGB_565 stores 2 bytes per pixel instead
		// of 4, and EXACTLY scales images to the target size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// The memory cache gets the 0.1f share that LAYOUT computes, and decoded images are capped
		// at 640x640 in memory. The disk cache is set to 3000 files and 200*1024*1024 =
		// 209,715,200 bytes, with file names taken from hash codes. Three loader threads run at
		// one below normal priority.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCache(
						new LruMemoryCache(LAYOUT.getMemCacheSizePercent(0.1f)))
				.memoryCacheExtraOptions(640, 640)// maxWidth max height in
													// memory
				.diskCache(new UnlimitedDiscCache(file)).diskCacheFileCount(3000)
				.diskCacheSize(200 * 1024 * 1024)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(configuration);
	}

}
