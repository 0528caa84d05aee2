/*
 * Wraps the global Universal Image Loader so callers can display network, local and sticker images
 * without setting up the loader themselves. The loader can run under one of two configurations at
 * a time. Each default display or load method first calls config(), and each sticker method first
 * calls stickerConfig(). When the required configuration differs from the one recorded in
 * configType, the running loader is destroyed and initialized again with the other configuration.
 * So mixing sticker and default calls repeatedly tears down and rebuilds the loader along with its
 * memory cache. Local images add a tag check so recycled views only receive the bitmap for the
 * path they currently show.
 */
package com.lanteza.photocollage.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nordetix.mirroreffect.R;

import java.io.File;

public class ImageLoaderHelper {

    /**
     * Default options for network images: cached in memory and on disk, subsampled by powers of
     * two, and decoded as RGB_565 at two bytes per pixel.
     */
    private static DisplayImageOptions options;
    private static DisplayImageOptions localOptions;
    private static DisplayImageOptions optionImageSelected;
    /**
     * Per-instance options used by the sticker methods when the caller passes null; built in the
     * private constructor.
     */
    private DisplayImageOptions stickerOptions;
    private ImageLoaderConfiguration config;
    private ImageLoaderConfiguration stickerConfig;
    /**
     * Records which configuration last initialized the global loader; config() and stickerConfig()
     * compare against it to decide whether a destroy and re-init is needed.
     */
    private ConfigType configType;// 缓存文件的配置

    private enum ConfigType {
        defaultConfig, stickerConfig
    }

    static {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Local files skip both caches, honour EXIF orientation, and show the given drawables
        // while loading, on failure and for an empty URI.
        localOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_local_image_load_failed)
                .showImageOnLoading(R.drawable.ic_local_image_loading)
                .showImageOnFail(R.drawable.ic_local_image_load_failed)
                .considerExifParams(true)
                .build();

        // This field is assigned here, before its declaration further down; a simple assignment is
        // legal there, and the declaration has no initializer, so the value built here stays.
        optionsForLargImage = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Transparent placeholders, so a selected thumbnail shows nothing rather than a drawable
        // while it loads or after it fails.
        optionImageSelected = new DisplayImageOptions.Builder()
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .build();
    }

    private static DisplayImageOptions optionsForLargImage;


    private final static int DISK_CACHE_SIZE = 1024 * 1024 * 1024;// 1G

    /**
     * Builds a new options object on every call; nothing is shared or cached.
     */
    public DisplayImageOptions getDefaultImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    private boolean showBitmap() {
        return true;
    }

    /**
     * The class name qualifies the static default because the parameter of the same name shadows
     * it; passing null selects that default.
     */
    public void displayImage(String imageUri, ImageView iv, DisplayImageOptions options) {
        config();
        ImageLoader.getInstance().displayImage(imageUri, iv, options == null ? ImageLoaderHelper.options : options);
    }

    public void displayImage(String imageUri, ImageView iv) {
        config();
        ImageLoader.getInstance().displayImage(imageUri, iv, options);
    }

    /** A font's preview from the font server. */
    public void displayImageFont(String imageUri, ImageView iv) {
        displayImage(imageUri, iv);
    }

    /**
     * An empty or null URI shows failImageResId immediately and starts no load.
     */
    public void displayLocalImage(String imageUri, ImageView iv, ImageSize size, int loadingImageResId, int failImageResId) {
        config();
        if (TextUtils.isEmpty(imageUri)) {
            iv.setImageResource(failImageResId);
        } else {
            imageUri = buildLocalImagePath(imageUri);
            // The tag must be set before loading starts, because the listener only updates the
            // view while the tag still equals this URI.
            iv.setTag(imageUri);
            ImageLoader.getInstance().displayImage(imageUri, new LocalImageAware(iv, size), localOptions,
                    new LocalImageLoadingListener(iv, loadingImageResId, failImageResId));
        }
    }

    /**
     * Plain concatenation: an absolute path that already starts with a slash ends up with four
     * slashes after the scheme.
     */
    private String buildLocalImagePath(String imagePath) {
        return "file:///" + imagePath;
    }

    /**
     * Unlike the default options, no scale type is set here, so the image is not told to subsample
     * by powers of two.
     */
    public void displayLargeImage(String imageUri, ImageView iv) {
        config();
        ImageLoader.getInstance().displayImage(imageUri, iv, optionsForLargImage);
    }

    public void displayImage(String imageUri, ImageView iv, DisplayImageOptions options,
                             ImageLoadingListener listener) {
        config();
        ImageLoader.getInstance().displayImage(imageUri, iv, options == null ? ImageLoaderHelper.options : options, listener);
    }

    /**
     * 贴纸的显示
     */
    public void displaySticker(String imageUri, ImageView iv, DisplayImageOptions options) {
        // Switching to the sticker configuration destroys a loader that is running under the
        // default configuration.
        stickerConfig();
        ImageLoader.getInstance().displayImage(imageUri, iv, options == null ? stickerOptions : options);
    }

    public void displaySticker(String imageUri, ImageView iv, DisplayImageOptions options,
                               ImageLoadingListener listener) {
        stickerConfig();
        ImageLoader.getInstance().displayImage(imageUri, iv, options == null ? stickerOptions : options, listener);
    }

    /**
     * Blocks the calling thread until the bitmap is decoded or loading fails.
     */
    public Bitmap loadImageSync(String imageUri, ImageSize targetImageSize, DisplayImageOptions options) {
        config();
        return ImageLoader.getInstance()
                .loadImageSync(imageUri, targetImageSize, options == null ? ImageLoaderHelper.options : options);
    }

    public Bitmap loadLocalImageSync(String imageUri, ImageSize targetImageSize) {
        config();
        return ImageLoader.getInstance()
                .loadImageSync(buildLocalImagePath(imageUri), targetImageSize, localOptions);
    }

    /**
     * Synchronized on the singleton, so this method and config() cannot interleave a destroy with
     * an init.
     */
    private synchronized void stickerConfig() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        boolean inited = imageLoader.isInited();
        if (inited) {// 配置文件路径不一样，需要重新dispose掉
            if (configType == ConfigType.defaultConfig) {
                // A loader that is already initialized keeps its first configuration, so it must
                // be destroyed before init can apply a different one.
                ImageLoader.getInstance().destroy();
                inited = false;
            }
        }
        if (!inited) {
            File cacheDir = new File(Constants.STICKER_PATH);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Built on the first switch only and reused on later switches, so the cache directory
            // and limits are fixed after first use.
            if (stickerConfig == null) {

                // Memory-cached bitmaps are capped at 200x200 and disk-cached ones at 400x400,
                // with at most 10000 files or 1,000,000,000 bytes, three loader threads and
                // hash-code file names.
                stickerConfig = new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .memoryCacheExtraOptions(200, 200)
                        .discCache(new UnlimitedDiscCache(cacheDir))
                        .discCacheExtraOptions(400, 400, null)
                        .discCacheFileCount(10000)
                        .discCacheSize(1000000000)
                        .threadPoolSize(3).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                        .threadPriority(Thread.NORM_PRIORITY - 1).defaultDisplayImageOptions(
                                DisplayImageOptions.createSimple())
                        .build();
            }

            imageLoader.init(stickerConfig);
            configType = ConfigType.stickerConfig;
        }
    }

    public void displayWatermarkSelectImages(String imageUri, ImageView iv) {
        config();
        ImageLoader.getInstance().displayImage(imageUri, iv, optionImageSelected);
    }

    /**
     * Mirror of stickerConfig() for the default configuration: one thread, FIFO task order, MD5
     * file names and weakly held memory entries.
     */
    private synchronized void config() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        boolean inited = imageLoader.isInited();
        if (inited) {// 配置文件路径不一样，需要重新dispose掉
            if (configType == ConfigType.stickerConfig) {
                ImageLoader.getInstance().destroy();
                inited = false;
            }
        }
        if (!inited) {
            // Built once; the cache-directory choice made here on the first call stays even if
            // storage state changes later.
            if (config == null) {
                Context context = MyApplication.getInstance();
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .threadPoolSize(1)
                        .discCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.FIFO);
                File cacheDir = createImageCacheDir();
                // If external storage is not mounted, no disk cache is set here and the builder's
                // own default applies.
                if (cacheDir != null)
                    builder.discCache(new UnlimitedDiscCache(cacheDir));
                config = builder.build();
            }

            imageLoader.init(config);
            configType = ConfigType.defaultConfig;
        }
    }

    /**
     * Clears memory and then destroys the loader; the next config() or stickerConfig() call sees
     * it uninitialized and starts it again. Exceptions are swallowed.
     */
    public void destroyCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {
        }
    }

    /**
     * Static and memory-only: the loader stays initialized and the disk cache is untouched.
     */
    public static void clearCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the sticker path directory, creating it if needed, only when external storage is
     * mounted; otherwise returns null.
     */
    private File createImageCacheDir() {
        File result = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(Constants.STICKER_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            result = dir;
        }
        return result;
    }

    /**
     * Callers always receive the loader in the default configuration, even if stickers were the
     * last thing shown.
     */
    public ImageLoader getImageLoader() {
        config();
        return ImageLoader.getInstance();
    }

    /**
     * 单例获取ImageLoaderHelper
     */
    public static synchronized ImageLoaderHelper getInstance() {
        // Lazily created; the method is synchronized, so concurrent first calls share one
        // instance.
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    private ImageLoaderHelper() {
        config = null;
        stickerConfig = null;
        configType = ConfigType.defaultConfig;

        // Stickers keep the previous image while reloading and show the sticker background
        // drawable while loading.
        stickerOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false).showImageOnLoading(R.drawable.sticker_background)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private static ImageLoaderHelper instance;

    /**
     * Reports the requested size instead of the view's measured size, so the loader decodes to
     * that size even before layout; size must not be null or getWidth and getHeight will throw.
     */
    class LocalImageAware extends ImageViewAware {

        private ImageSize size;

        public LocalImageAware(ImageView imageView, ImageSize size) {
            super(imageView);
            this.size = size;
        }

        @Override
        public int getHeight() {
            return size.getHeight();
        }

        @Override
        public int getWidth() {
            return size.getWidth();
        }
    }

    /**
     * 判断是不是目标ImageView
     */
    class LocalImageLoadingListener extends SimpleImageLoadingListener {

        /**
         * Holds the real target view, because the view passed to callbacks may be one that was
         * rebound to a different path while the load was in flight.
         */
        private ImageView iv;
        private int loadingDrawableId, failedDrawableId;

        public LocalImageLoadingListener(ImageView iv, int loadingDrawableId, int failedDrawableId) {
            this.iv = iv;
            this.loadingDrawableId = loadingDrawableId;
            this.failedDrawableId = failedDrawableId;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
            if (isTargetImageView(imageUri)) {
                iv.setImageResource(loadingDrawableId);
            }

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            if (isTargetImageView(imageUri)) {
                iv.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            if (isTargetImageView(imageUri)) {
                iv.setImageResource(failedDrawableId);
            }
        }

        private boolean isTargetImageView(String imageUri) {
            // The cast assumes any tag on the view is a String; a missing or empty tag counts as
            // no match.
            String tag = (String) iv.getTag();

            return !TextUtils.isEmpty(tag) && tag.equals(imageUri);
        }
    }
}
