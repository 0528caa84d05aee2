/*
 * Shows a stack of freely placed photos that the user can drag, pinch-scale and twist, drawn in
 * list order so the last entry is on top. Every touch event goes to a single-point, a scale and a
 * rotate detector. onDown picks the topmost image under the finger, moves it to the end of the
 * list and holds it in mSelectedJigsaw until onUp, so the scroll, scale and rotate callbacks act
 * only on that image. Each inner FreeImage owns a bitmap, a matrix helper and the bitmap rectangle
 * mapped through that matrix, which it uses for hit testing, layer bounds, the rounded mask and
 * the border. Border and corner settings live on the view and are pushed to images when they
 * change or when an image is added.
 */
package com.nordetix.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.nordetix.gesture.GestureDetector;
import com.nordetix.gesture.RotateGestureDetector;
import com.nordetix.jigsaw.bean.FreeImageDst;
import com.nordetix.jigsaw.exception.UnSupportImageException;
import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.nocrop.jigsaw.utils.ImageDstUtils;
import com.nordetix.nocrop.jigsaw.utils.FreeMatrixImageGestureOperationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FreeImageView extends View implements RotateGestureDetector.OnRotateGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, com.nordetix.gesture.GestureDetector.OnGestureListener {

    private final String TAG = "FreeImageView";
    private static final int DEFAULT_BOARDER_COLOR = Color.WHITE;

    private OnFreeImageClickListener mClickListener;

    /**
     * Kept in z-order: index 0 is drawn first and the last element is drawn on top, which is also
     * the image the getSelected methods return; init wraps it in a synchronized list.
     */
    private List<FreeImage> mFreeJigsaws;
    private GestureDetector mSinglePointGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private RotateGestureDetector mRotateGestureDetector;
    private Paint mPaint;

    /**
     * Image grabbed by the current gesture, set in onDown and cleared in onUp; while it is null,
     * scroll, scale and rotate move nothing.
     */
    private FreeImage mSelectedJigsaw;

    private float imageRoundPercent; // 圆角，百分比，两点距离的一半为最大角
    private int boarderWidth;
    private int boarderColor = DEFAULT_BOARDER_COLOR;

    /**
     * True while addFreeImageAsync's worker is decoding; onDraw paints nothing then, so the batch
     * appears only once the UI-thread post has added it.
     */
    private boolean isLoading = false;

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the view;
     * the async loader uses it to hand decoded images back.
     */
    private Handler mHandler;

    public float getImageRoundPercent() {
        return imageRoundPercent;
    }

    /**
     * An equal value returns without a redraw; otherwise the percent is copied to each image, and
     * the redraw is skipped when the list is empty since images added later take the value in
     * addFreeImage.
     */
    public void setImageRoundPercent(float imageRoundPercent) {
        if (this.imageRoundPercent == imageRoundPercent) {
            return;
        }
        this.imageRoundPercent = imageRoundPercent;
        if (mFreeJigsaws.size() > 0) {
            for (FreeImage freeJigsaw : mFreeJigsaws) {
                freeJigsaw.setImageCorner(imageRoundPercent);
            }
            invalidate();
        }
    }

    public int getBoarderWidth() {
        return boarderWidth;
    }

    /**
     * Same pattern as the corner setter: copied to every existing image, redraw only when there is
     * at least one.
     */
    public void setBoarderWidth(int boarderWidth) {
        if (this.boarderWidth == boarderWidth) {
            return;
        }
        this.boarderWidth = boarderWidth;
        if (mFreeJigsaws.size() > 0) {
            for (FreeImage freeJigsaw : mFreeJigsaws) {
                freeJigsaw.setStrokeWidth(boarderWidth);
            }
            invalidate();
        }
    }

    /**
     * Same pattern: the color is pushed to existing images, and new images read boarderColor when
     * they are created.
     */
    public void setBoarderColor(int boarderColor) {
        if (this.boarderColor == boarderColor) {
            return;
        }
        this.boarderColor = boarderColor;
        if (mFreeJigsaws.size() > 0) {
            for (FreeImage freeJigsaw : mFreeJigsaws) {
                freeJigsaw.setStrokeColor(this.boarderColor);
            }
            invalidate();
        }
    }

    public int getBoarderColor() {
        return boarderColor;
    }

    /**
     * Each constructor creates the three detectors with this view as listener, plus the list and
     * the handler, before init, which wraps that list and configures the single-point detector.
     */
    public FreeImageView(Context context) {
        super(context);
        mSinglePointGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mFreeJigsaws = new ArrayList<FreeImage>();
        mHandler = new Handler();
        init();
    }

    public FreeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSinglePointGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mFreeJigsaws = new ArrayList<FreeImage>();
        mHandler = new Handler();
        init();
    }

    public FreeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSinglePointGestureDetector = new GestureDetector(getContext(), this);
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
        mFreeJigsaws = new ArrayList<FreeImage>();
        mHandler = new Handler();
        init();
    }

    private void init() {
        // Each single call on the wrapper is locked; a for-each loop is not covered by that lock
        // on its own.
        mFreeJigsaws = Collections.synchronizedList(mFreeJigsaws);
        this.mSinglePointGestureDetector.setIsLongpressEnabled(false);
        mPaint = new Paint();
        // Filtering smooths bitmaps drawn through a scaled or rotated matrix; anti-aliasing
        // smooths the mask and border path edges.
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isLoading) {
            for (FreeImage freeJigsaw : mFreeJigsaws) {
                freeJigsaw.draw(canvas, mPaint);
            }
        }
    }

    /**
     * Decodes on the calling thread; if the FreeImage constructor throws UnSupportImageException
     * nothing is added. The new image takes the current border width, corner percent and color and
     * goes on top.
     */
    public void addFreeImage(FreeImageData imageData, int expectWidth, int expectHeight) throws UnSupportImageException {
        FreeImage freeJigsaw = new FreeImage(imageData.getImagePath(), imageData.getImageDst(), expectWidth, expectHeight);
        freeJigsaw.setStrokeWidth(boarderWidth);
        freeJigsaw.setImageCorner(imageRoundPercent);
        freeJigsaw.setStrokeColor(boarderColor);
        mFreeJigsaws.add(freeJigsaw);
        invalidate();
    }

    /**
     * With an empty list this does nothing and never calls the listener. Otherwise onLoadingStart
     * and isLoading are set on the caller's thread before the worker starts; images that fail to
     * decode are skipped, and the post appends the rest in input order and calls onLoadedSucceed
     * even when every one failed.
     */
    public void addFreeImageAsync(final List<FreeImageData> imageDatas, final int expectWidth, final int expectHeight, final OnFreeImageLoadingListener listener) {
        if (imageDatas.size() > 0) {
            final Thread thread = new Thread() {

                @Override
                public void run() {
                    super.run();
                    // Built here and added on the UI thread, where the list is iterated.
                    final List<FreeImage> loaded = new ArrayList<FreeImage>();
                    for (FreeImageData freeImageData : imageDatas) {
                        try {
                            // Border and corner values are read here, at decode time; a setter
                            // called during loading only walks images already in the list, so
                            // these images keep the values read here.
                            FreeImage freeJigsaw = new FreeImage(freeImageData.getImagePath(), freeImageData.getImageDst(), expectWidth, expectHeight);
                            freeJigsaw.setStrokeWidth(boarderWidth);
                            freeJigsaw.setImageCorner(imageRoundPercent);
                            freeJigsaw.setStrokeColor(boarderColor);
                            loaded.add(freeJigsaw);
                        } catch (UnSupportImageException e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mFreeJigsaws.addAll(loaded);
                            isLoading = false;
                            listener.onLoadedSucceed();
                            invalidate();
                        }
                    });
                }
            };

            listener.onLoadingStart();
            isLoading = true;
            thread.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        isHandle |= mSinglePointGestureDetector.onTouchEvent(event);
        isHandle |= mRotateGestureDetector.onTouchEvent(event);
        // The if tests the OR of all three detector results, not only the scale one, so any
        // handled event triggers a redraw; the method returns true regardless so the view keeps
        // getting the rest of the gesture.
        if (isHandle |= mScaleGestureDetector.onTouchEvent(event)) {
            postInvalidate();
        }
        return true;
    }

    /**
     * Hit-tests only when nothing is held. The walk runs from the end of the list, so where images
     * overlap the one drawn last wins; the hit is moved to the end so it draws on top and becomes
     * what getSelectedFreeImage returns. Returns false when the touch misses every image.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        boolean isHandle = false;
        if (mSelectedJigsaw == null) {
            for (int i = mFreeJigsaws.size() - 1; i >= 0; i--) {
                FreeImage freeJigsaw = mFreeJigsaws.get(i);
                int x = (int) e.getX();
                int y = (int) e.getY();
                if (freeJigsaw.contain(x, y)) {
                    mFreeJigsaws.remove(freeJigsaw);
                    mFreeJigsaws.add(freeJigsaw);
                    mSelectedJigsaw = freeJigsaw;
                    isHandle = true;
                    return true;
                }
            }
        }
        return isHandle;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Fires only when onDown picked an image, and passes raw screen coordinates rather than
     * view-local ones.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mSelectedJigsaw != null) {
            if (mClickListener != null) {
                mClickListener.OnFreeImageClick(mSelectedJigsaw.getImagePath(), mSelectedJigsaw.getImageBitmap(), e.getRawX(), e.getRawY());
            }
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mSelectedJigsaw != null) {
            mSelectedJigsaw.translate(-distanceX, -distanceY);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Clearing the hold here makes the next onDown hit-test again, so a later gesture can grab a
     * different image.
     */
    @Override
    public boolean onUp(MotionEvent event) {
        mSelectedJigsaw = null;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mSelectedJigsaw != null) {
            Log.e("SCALE", detector.getScaleFactor() + ".......");
            mSelectedJigsaw.scale(detector.getScaleFactor());
        }
        return true;
    }

    /**
     * Returning false here means the scale gesture does not begin, so onScale is not called while
     * no image is held.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (mSelectedJigsaw != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        Log.e("ROTATE", (-detector.getRotationDegreesDelta()) + "...");
        if (mSelectedJigsaw != null) {
            mSelectedJigsaw.rotate(-detector.getRotationDegreesDelta());
        }
        return true;
    }

    /**
     * Rotation always begins; onRotate itself ignores the gesture when no image is held.
     */
    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
    }

    /**
     * Replaces the bitmap of the top image only; the matrix, paths and corner limit stay as built
     * for the earlier bitmap's size.
     */
    public void setSelectedImageBitmapOnly(Bitmap bitmap) {
        if (mFreeJigsaws.size() > 0) {
            mFreeJigsaws.get(mFreeJigsaws.size() - 1).setImageBitmap(bitmap);
        }
    }

    /**
     * Null when the list is empty, otherwise the bitmap of the top image.
     */
    public Bitmap getSelectedImageBitmap() {
        Bitmap bitmap = null;
        if (mFreeJigsaws.size() > 0) {
            return getSelectedFreeImage().getImageBitmap();
        }
        return bitmap;
    }

    /**
     * Selected here means top of the z-order, which onDown makes the last-touched image; it is not
     * mSelectedJigsaw, which is null between gestures.
     */
    public FreeImage getSelectedFreeImage() {
        FreeImage freeImage = null;
        if (mFreeJigsaws.size() > 0) {
            freeImage = mFreeJigsaws.get(mFreeJigsaws.size() - 1);
        }
        return freeImage;
    }

    public String getSelectedImagePath() {
        String imagePath = null;
        if (mFreeJigsaws.size() > 0) {
            imagePath = mFreeJigsaws.get(mFreeJigsaws.size() - 1).getImagePath();
        }
        return imagePath;
    }

    public void setOnFreeImageClickListener(OnFreeImageClickListener listener) {
        this.mClickListener = listener;
    }

    public static interface OnFreeImageClickListener {
        void OnFreeImageClick(String imagePath, Bitmap bm, float rawX, float rawY);
    }

    /**
     * Searches from bottom to top and removes only the first image whose path equals imagePath;
     * the view is redrawn only when a match was found.
     */
    public void removeFreeImage(String imagePath) {
        if (mFreeJigsaws.size() > 0) {
            FreeImage willRemoveImage = null;
            for (FreeImage i : mFreeJigsaws) {
                if (i.getImagePath().equals(imagePath)) {
                    willRemoveImage = i;
                    break;
                }
            }
            if (willRemoveImage != null) {
                mFreeJigsaws.remove(willRemoveImage);
                invalidate();
            }
        }
    }

    /**
     * No-op for a null image or an empty list; otherwise it redraws whether or not the image was
     * in the list.
     */
    public void removeFreeImage(FreeImage freeImage) {
        if (mFreeJigsaws.size() > 0 && freeImage != null) {
            mFreeJigsaws.remove(freeImage);
            invalidate();
        }
    }

    /**
     * Acts on the top image and does nothing when the list is empty.
     */
    public void changeSelectedFreeImageBitmap(String imagePath, int expectWidth, int expectHeight) throws UnSupportImageException {
        if (mFreeJigsaws.size() > 0) {
            // On failure changeImage drops the image from the list and rethrows; either way the view
            // is redrawn.
            try {
                getSelectedFreeImage().changeImage(imagePath, expectWidth, expectHeight);
            } finally {
                invalidate();
            }
        }
    }

    /**
     * Pairs a file path with the FreeImageDst that sets where the bitmap is first placed.
     */
    public static class FreeImageData {
        private String imagePath;
        private FreeImageDst imageDst;

        public FreeImageData(String imagePath, FreeImageDst imageDst) {
            super();
            this.imagePath = imagePath;
            this.imageDst = imageDst;
        }

        public String getImagePath() {
            return imagePath;
        }

        public FreeImageDst getImageDst() {
            return imageDst;
        }

    }

    /**
     * Not static, so it can read the view's measured size in saveLayer and remove itself from the
     * view's list in changeImage.
     */
    public class FreeImage {

        private FreeMatrixImageGestureOperationHelper mMatrixHelper;

        private Bitmap mBitmap;

        /**
         * Bitmap rectangle in bitmap pixels; mPathDst is the same rectangle mapped into view
         * coordinates by the current matrix.
         */
        private Path mPathSrc;

        // 边框宽度
        private float strokeWidth;
        private int strokeColor = DEFAULT_BOARDER_COLOR;

        private String imagePath;

        private float mImageRoundCornerPercent;

        /**
         * Half the shorter bitmap side in bitmap pixels, the radius reached at a corner percent of
         * 1 and scale 1.
         */
        private float mMaxImageCorner;

        /**
         * Bounds used by getMaxScale: the scaled bitmap may not grow past 1000 pixels on either
         * side.
         */
        private static final float MAX_IMAGE_SCALE_HEIGHT = 1000;
        private static final float MAX_IMAGE_SCALE_WIDTH = 1000;

        private Path mPathDst;

        private RectF layerRectDst;

        private RectF layerRectSrc;

        /**
         * Kept so changeImage can place a replacement bitmap at the same starting destination.
         */
        private FreeImageDst mDefaultDst;

        /**
         * With a null or empty path nothing is decoded and the bitmap, helper and paths stay null,
         * with no exception thrown.
         */
        public FreeImage(String imagePath, FreeImageDst dst, int expectWidth, int expectHeight) throws UnSupportImageException {
            super();
            if (!TextUtils.isEmpty(imagePath)) {
                this.imagePath = imagePath;
                mDefaultDst = dst;
                init(imagePath, dst, expectWidth, expectHeight);
            }
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        /**
         * Order matters: initMatrix and the corner limit both need the decoded bitmap's size, and
         * a null bitmap throws before either runs.
         */
        private void init(String imagePath, FreeImageDst dst, int width, int height) throws UnSupportImageException {
            mBitmap = buildBitmap(imagePath, width, height);
            if (mBitmap == null) {
                throw new UnSupportImageException();
            }
            initMatrix(mBitmap, dst);
            this.mMaxImageCorner = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 2.0f;
        }

        private Bitmap buildBitmap(String imagePath, int width, int height) {
            // Passes the requested size and the orientation angle read from the file to the
            // decoder.
            return RCImageUtils.decodeSampledBitmapFromFile(imagePath, width, height, RCImageUtils.getImageAngle(imagePath));
        }

        public String getImagePath() {
            return imagePath;
        }

        public Bitmap getImageBitmap() {
            return mBitmap;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        private void initMatrix(Bitmap bitmap, FreeImageDst dst) {
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();

            /**
             * 创建 matrice helper
             */
            mMatrixHelper = new FreeMatrixImageGestureOperationHelper(ImageDstUtils.getBitmapCenterInsideMatrix(bitmap,
                    dst.getDst(), dst.getAngle()), bmpWidth, bmpHeight);
            // Max scale is turned on with the cap from getMaxScale; angle adsorption is also
            // enabled on the helper.
            mMatrixHelper.setMaxScaleEnable(true, getMaxScale(bmpWidth, bmpHeight));
            mMatrixHelper.setAngleAdsorption(true);

            // Must follow the helper's creation, since the paths and layer rectangle are mapped
            // through its matrix.
            buildPath(bmpWidth, bmpHeight);
        }

        /**
         * Picks the smaller ratio so both sides stay within 1000 pixels; for a 500x250 bitmap the
         * ratios are 2 and 4, so the cap is 2.
         */
        private float getMaxScale(int imageWidth, int imageHeight) {
            float scaleW = MAX_IMAGE_SCALE_WIDTH / imageWidth;
            float scaleH = MAX_IMAGE_SCALE_HEIGHT / imageHeight;
            return scaleW > scaleH ? scaleH : scaleW;
        }

        /**
         * layerRectDst is the axis-aligned bounding box of the mapped rectangle, so for a rotated
         * image it covers the whole rotated outline.
         */
        private void buildPath(int bmpWidth, int bmpHeight) {
            mPathSrc = new Path();
            mPathSrc.addRect(new RectF(0, 0, bmpWidth, bmpHeight), Path.Direction.CW);
            mPathDst = new Path();
            mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);

            layerRectSrc = new RectF(0, 0, bmpWidth, bmpHeight);
            layerRectDst = new RectF(layerRectSrc);
            this.mMatrixHelper.getMatrix().mapRect(layerRectDst, layerRectSrc);
        }

        /**
         * Draws into an offscreen layer. With rounded corners it fills the rounded outline, then
         * draws the bitmap with SRC_IN so only pixels inside that outline are kept; without
         * corners the bitmap is drawn straight. The paint is shared by all images, so the path
         * effect and transfer mode are reset each time.
         */
        public void draw(Canvas canvas, Paint paint) {
            int sc = saveLayer(canvas);
            if (mImageRoundCornerPercent > 0) {
                paint.setPathEffect(new CornerPathEffect(
                        getImageRoundCornerSize()));
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0);
                paint.setColor(strokeColor);
                paint.setPathEffect(new CornerPathEffect(
                        getImageRoundCornerSize()));
                canvas.drawPath(mPathDst, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            paint.setPathEffect(null);
            canvas.drawBitmap(mBitmap, mMatrixHelper.getMatrix(), paint);
            // Cleared before the border so the stroke is drawn normally instead of being masked by
            // SRC_IN.
            paint.setXfermode(null);
            if (strokeWidth > 0) {
                if (mImageRoundCornerPercent > 0) {
                    paint.setPathEffect(new CornerPathEffect(
                            getImageRoundCornerSize()));
                }
                drawBoarder(canvas, paint);
            }
            paint.setPathEffect(null);
            // Restoring composites the layer, masked bitmap and border, onto the view's canvas.
            canvas.restoreToCount(sc);
        }

        /**
         * Layer bounds are the mapped bounds grown by the stroke width so the border fits, clamped
         * to the view; for example left 10 with stroke 20 becomes max(-10, 0) = 0.
         */
        private int saveLayer(Canvas canvas) {
            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            float left = Math.max(layerRectDst.left - strokeWidth, 0);
            float top = Math.max(layerRectDst.top - strokeWidth, 0);
            float right = Math.min(layerRectDst.right + strokeWidth, viewWidth);
            float bottom = Math.min(layerRectDst.bottom + strokeWidth, viewHeight);
            return canvas.saveLayer(left, top, right, bottom, null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }

        /**
         * Radius grows with the image's current scale: a 1000x600 bitmap gives a max corner of
         * 300, so a percent of 0.5 at scale 2 yields 300 pixels.
         */
        private float getImageRoundCornerSize() {
            return mImageRoundCornerPercent
                    * (mMaxImageCorner * mMatrixHelper.getCurrentScale());
        }

        /**
         * The stroke is centered on mPathDst, so half its width lies outside the image, which is
         * why saveLayer grows its bounds by the stroke width.
         */
        private void drawBoarder(Canvas canvas, Paint paint) {
            try {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(strokeColor);
                canvas.drawPath(mPathDst, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setImageBitmap(Bitmap bitmap) {
            this.mBitmap = bitmap;
        }

        /**
         * Tests against the mapped outline, so a rotated image is hit only inside its actual quad,
         * not anywhere in its bounding box; the clip region uses those bounds cut to whole pixels.
         */
        public boolean contain(int x, int y) {
            RectF bounds = new RectF();
            mPathDst.computeBounds(bounds, true);
            Region r = new Region();
            r.setPath(mPathDst, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right,
                    (int) bounds.bottom));
            return r.contains(x, y);
        }

        public void translate(float x, float y) {
            mMatrixHelper.translate(x, y);
            transformPath();
        }

        /**
         * The path is rebuilt only when the helper reports the scale as applied; any exception is
         * printed and swallowed, leaving the image as it was.
         */
        public void scale(float scale) {
            try {
                boolean isHandled = mMatrixHelper.scale(scale, scale);
                if (isHandled) {
                    transformPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void rotate(float degress) {
            mMatrixHelper.rotate(degress);
            transformPath();
        }

        /**
         * Must run after each matrix change, because contain, draw and saveLayer read mPathDst and
         * layerRectDst rather than the matrix.
         */
        public void transformPath() {
            mPathDst.reset();
            mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);
            mMatrixHelper.getMatrix().mapRect(layerRectDst, layerRectSrc);
        }

        /**
         * init builds a new helper from mDefaultDst, so earlier drags, scales and rotations are
         * discarded. On failure the image removes itself from the view's list and a fresh
         * exception is thrown.
         */
        public void changeImage(String imagePath, int expectWidth, int expectHeight) throws UnSupportImageException {
            mBitmap = null;
            this.imagePath = imagePath;
            try {
                init(imagePath, mDefaultDst, expectWidth, expectHeight);
            } catch (UnSupportImageException e) {
                e.printStackTrace();
                mFreeJigsaws.remove(this);
                throw new UnSupportImageException();
            }
        }

        /**
         * Takes the percent, not a pixel radius; draw turns it into pixels through
         * getImageRoundCornerSize.
         */
        public void setImageCorner(float corner) {
            mImageRoundCornerPercent = corner;
        }

    }

    public static interface OnFreeImageLoadingListener {
        void onLoadingStart();

        void onLoadedSucceed();
    }

    public int getFreeImageCount() {
        return mFreeJigsaws.size();
    }

    /**
     * Index follows z-order, 0 at the bottom; an index out of range throws
     * IndexOutOfBoundsException from the list.
     */
    public FreeImage getFreeImageAt(int index) {
        return mFreeJigsaws.get(index);
    }

    /**
     * Takes the size from each measure spec whatever its mode, so under wrap_content the view
     * fills all the space it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
