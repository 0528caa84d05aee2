/*
 * Hosts movable stickers, each a child view wrapped in a ViewImage that holds its transform, frame
 * outline and icon hit areas. Touches always go through a single-pointer detector, and only while
 * a sticker is selected also through scale, rotate and double-tap detectors. onDown picks the
 * topmost sticker under the finger and sets its touch mode, which onScroll and onSingleTapUp then
 * read and onUp resets. The list order doubles as stacking order: a touched sticker moves to the
 * end of the list and its view is brought to front. Selection changes are reported to a listener,
 * and draw paints the selected sticker's frame and icons over the children.
 */
package com.nordetix.sticker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.gesture.GestureDetector;
import com.nordetix.gesture.RotateGestureDetector;
import com.nordetix.mirroreffect.R;
import com.nordetix.sticker.bean.StickerDst;
import com.nordetix.sticker.utils.ViewMatrixHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerView extends ViewGroup implements RotateGestureDetector.OnRotateGestureListener, ScaleGestureDetector.OnScaleGestureListener
        , GestureDetector.OnGestureListener {
    private GestureDetector mSinglePointGestureDetector = new GestureDetector(
            getContext(), this);
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(
            getContext(), this);
    private RotateGestureDetector mRotateGestureDetector = new RotateGestureDetector(
            getContext(), this);

    private OnStickerClickListener mListener;
    /**
     * Stickers in stacking order, bottom first; onDown walks it from the end so the topmost hit
     * wins.
     */
    private List<ViewImage> mStickers = new ArrayList<>();
    /**
     * The sticker whose frame is drawn and which receives scale and rotate gestures; null when
     * nothing is selected.
     */
    private ViewImage mSelectedSticker;
    private Paint mPaint;

    private Drawable mDelDrawable;
    private Drawable mRotateDrawable;

    public StickerView(Context context) {
        super(context);
        init();
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Without this a ViewGroup may skip its own draw pass, and the selected sticker's frame,
        // painted in draw, would never appear.
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mDelDrawable = getResources().getDrawable(R.drawable.com_nordetix_ic_ctrl_delete_selector);
        mRotateDrawable = getResources().getDrawable(R.drawable.com_nordetix_ic_ctrl_rotation_selector);

        // Wrapped so that single add, remove and get calls take the list's lock.
        mStickers = Collections.synchronizedList(mStickers);

        mSinglePointGestureDetector.setIsLongpressEnabled(false);

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Adds the view as a sticker centered in the given area and selects it.
     *
     * @param view           view
     * @param originalWidth  width of the area to center in
     * @param originalHeight height of the area to center in
     */
    public ViewImage addSticker(View view, int originalWidth, int originalHeight) {

        // The view is measured with no constraint so it reports its natural size, then centered in
        // the given area: a 200x100 view in a 500x400 area gets left 150, top 150, right 350,
        // bottom 250.
        view.measure(
                MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));

        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        int l = (originalWidth - w) / 2;
        int t = (originalHeight - h) / 2;
        int r = w + l;
        int b = h + t;
        final Rect rect = new Rect(l, t, r, b);

        view.layout(rect.left, rect.top, rect.right, rect.bottom);
        // The laid-out rectangle becomes the sticker's untransformed frame; the ViewImage
        // constructor builds its outline and scale limits from it.
        StickerDst dst = new StickerDst(rect, 0);
        ViewImage viewImage = new ViewImage(view, dst);
        addView(view);

        mStickers.add(viewImage);
        // The previous selection's touch mode is reset before the new sticker takes over, and the
        // listener then hears about the new one.
        clearSelected();
        mSelectedSticker = viewImage;
        if (mListener != null) {
            mListener.onStickerSelected(mSelectedSticker);
        }
        invalidate();

        return viewImage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // The single-pointer detector always sees the event, since its onDown is what selects or
        // deselects a sticker.
        handled |= mSinglePointGestureDetector.onTouchEvent(event);

        // Double-tap, rotate and scale handling only apply to a selection; the double-tap
        // detector's result does not affect the return value.
        if (mSelectedSticker != null) {
            mTextGesture.onTouchEvent(event);
            handled |= mRotateGestureDetector.onTouchEvent(event);
            handled |= mScaleGestureDetector.onTouchEvent(event);
        }

        postInvalidate();

        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // The measure specs are ignored; the view always reports the same fixed square size.
        setMeasuredDimension(1080, 1080);
        if (mStickers.size() > 0) {

            for (ViewImage mSticker : mStickers) {
                View child = mSticker.getView();
                // Each sticker view is measured unconstrained, as in addSticker, so onLayout
                // centers it by its natural size.
                child.measure (
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (mStickers.size() > 0) {

            int measuredWidth = this.getMeasuredWidth();
            int measuredHeight = this.getMeasuredHeight();

            for (ViewImage mSticker : mStickers) {

                View child = mSticker.getView();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int cl = (measuredWidth - childWidth) / 2;
                int ct = (measuredHeight - childHeight) / 2;
                int cr = cl + childWidth;
                int cb = ct + childHeight;
                child.layout(cl, ct, cr, cb);

                // Every layout pass re-centers each sticker and replaces its frame with the
                // centered rectangle; setStickerDst then rebuilds the outline and scale limits
                // from it while reusing the existing matrix helper.
                mSticker.setStickerDst(new StickerDst(new Rect(cl, ct, cr, cb), 0));
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the children first, so the frame and icons end up on top of every
        // sticker.
        super.draw(canvas);

        if (mSelectedSticker != null) {
            mSelectedSticker.drawBoarder(canvas, mPaint);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean handled = false;

        //从最上层的贴纸开始遍历
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            ViewImage block = mStickers.get(i);
            if (block.onDown(e)) {
                // Moving the hit sticker to the end of the list makes it topmost for later hit
                // tests; bringToFront below keeps the child drawing order in step.
                mStickers.remove(block);
                mStickers.add(block);
                if (mSelectedSticker != block) {
                    //点击了与selected不是同一view的区域
                    mSelectedSticker = block;
                    if (mListener != null) {
                        mListener.onStickerSelected(mSelectedSticker);
                    }
                }
                if (mSelectedSticker != null) {
                    mSelectedSticker.getView().bringToFront();
                }
                handled = true;
                break;
            }
        }


        // A touch that hits no sticker drops the selection and reports null to the listener.
        if (!handled && mSelectedSticker != null) {
            clearSelected();
            if (mListener != null)
                mListener.onStickerSelected(null);
        }


        return handled;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        boolean handled = false;
        if (mSelectedSticker != null) {

            // A tap on the delete icon is only reported; nothing is removed here, removal goes
            // through deleteSticker.
            if (mSelectedSticker.getTouchMode() == Mode.DELETE) {
                if (mListener != null) {
                    mListener.onStickerDeletePressed(mSelectedSticker);
                }
            }
            // The tap counts as handled whenever a sticker is selected, whatever its mode.
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            // Only MOVE and ROTATE react to a drag; a drag begun on the delete icon, or with mode
            // NONE, changes nothing but still counts as handled.
            Mode mode = mSelectedSticker.getTouchMode();
            // Distances are negated so the sticker follows the finger; scrollRotate reads them the
            // same way, treating the current position plus the distance as the previous point.
            if (mode == Mode.MOVE) {
                mSelectedSticker.translate(-distanceX, -distanceY);
            } else if (mode == Mode.ROTATE) {
                mSelectedSticker.scrollRotate(e2, distanceX, distanceY);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            // Ends the gesture: the mode set in onDown is cleared so the next press decides anew.
            mSelectedSticker.resetTouchMode();
            handled = true;
        }
        return handled;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean handled = false;
        if (mSelectedSticker != null) {
            // The detector's per-step factor is passed on unchanged for both axes.
            mSelectedSticker.scale(detector.getScaleFactor());
            handled = true;
        }
        return handled;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // While this returns false, with nothing selected, the scale detector delivers no scale
        // steps.
        return mSelectedSticker != null;
    }


    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }


    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        boolean handled = false;
        if (mSelectedSticker != null) {

            mSelectedSticker.rotate(-detector.getRotationDegreesDelta());
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return mSelectedSticker != null;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    /**
     * 仅支持ImageView类型
     */
    public int getImageStickerCount() {
        // Counts stickers whose view is an ImageView or a subclass of it; other view types are
        // skipped.
        int size = 0;
        if (mStickers.size() > 0) {
            for (ViewImage ss : mStickers) {
                if (ss.getView() instanceof ImageView) {
                    size++;
                }
            }
        }
        return size;
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        this.mListener = listener;
    }

    public void deleteSticker(ViewImage mViewImage) {
        if (mStickers.size() > 0) {
            // A sticker not in the list is ignored; removing the selected one also clears the
            // selection, but the listener is not told.
            if (mStickers.contains(mViewImage)) {
                mStickers.remove(mViewImage);
                removeView(mViewImage.getView());
                if (mSelectedSticker == mViewImage) {
                    clearSelected();
                }
            }
        }
    }

    public void clearSelected() {
        // Does not notify the listener; callers that need that, like onDown, do it themselves.
        if (mSelectedSticker != null) {
            mSelectedSticker.resetTouchMode();
            mSelectedSticker = null;
            postInvalidate();
        }
    }

    enum Mode {
        NONE,
        MOVE,
        DELETE,
        ROTATE
    }


    /**
     * 回收器
     */
    public void recyle() {
        // Drops every view and sticker without notifying the listener; when the list is already
        // empty the call does nothing.
        if (mStickers.size() > 0) {
            removeAllViews();
            mStickers.clear();
            mSelectedSticker = null;
        }
    }

    public void setSelectedViewImage(ViewImage mViewImage) {
        // Sets the selection directly: the listener is not notified, the previous sticker's touch
        // mode is kept, and the argument is not checked against the list.
        mSelectedSticker = mViewImage;
        postInvalidate();
    }


    /**
     * 文字相关
     */
    public int getMyTextCount() {
        // Counts TextView children in child order rather than list entries, so views added outside
        // addSticker count too.
        int count = getChildCount();
        if (count == 0) {
            return 0;
        }
        int size = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                size++;
            }
        }
        return size;
    }

    public TextView getLastText() {
        int count = getChildCount();
        if (count == 0) {
            return null;
        }

        // Scans from the last child, where addView and bringToFront put the most recently added or
        // touched sticker, so this returns the topmost TextView.
        for (int i = count - 1; i >= 0; i--) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        return null;
    }

    public ViewImage getLastTextSticker() {
        int length = mStickers.size();

        // Same search over the list, whose end is also the topmost sticker, returning the wrapper
        // instead of the view.
        for (int i = length - 1; i >= 0; i--) {
            ViewImage mViewImage = mStickers.get(i);
            if (mViewImage.getView() instanceof TextView) {
                return mViewImage;
            }
        }
        return null;
    }

    public List<ViewImage> getTextStickers() {
        List<ViewImage> list =new ArrayList<>();
        // Returns a new list in stacking order, bottom first; changing it does not affect the
        // stickers.
        for (int i =0;i<mStickers.size();i++){
            ViewImage mViewImage = mStickers.get(i);
            if (mViewImage.getView() instanceof TextView) {
                list.add(mViewImage);
            }
        }
        return list;
    }


    public boolean isTextFocus() {
        boolean isText = false;
        if (mSelectedSticker != null) {
            View view = mSelectedSticker.getView();
            if (view instanceof TextView) {
                isText = true;
            }
        }
        return isText;
    }

    public void clearAllStickers() {
        // Unlike recyle, clears the selection through clearSelected, so a redraw is posted; the
        // listener is still not told.
        if (mStickers != null && mStickers.size() > 0) {
            clearSelected();
            removeAllViews();
            mStickers.clear();
        }
    }


    /**
     * Fed from onTouchEvent only while a sticker is selected; a double tap then reports a selected
     * text sticker's view to the listener.
     */
    private android.view.GestureDetector mTextGesture = new android.view.GestureDetector(getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mListener != null && mSelectedSticker != null && mSelectedSticker.getView() instanceof TextView) {
                mListener.onTextDoubleClick((TextView) mSelectedSticker.getView());
            }
            return super.onDoubleTap(e);
        }
    });


    public interface OnStickerClickListener {
        void onStickerDeletePressed(ViewImage mViewImage);

        void onStickerSelected(ViewImage mViewImage);

        void onTextDoubleClick(TextView text);
    }

    /**
     * Holds one sticker's transform in a ViewMatrixHelper and mirrors it onto the view's
     * translation, scale and rotation, while the same matrix maps a rectangular outline and its
     * corners for drawing, hit tests and icon placement. It reads the outer view's drawables and
     * selection, so it exists only inside a StickerView.
     */
    public class ViewImage {

        private View mView;
        private StickerDst mStickerDst;

        private ViewMatrixHelper mMatrixHelper;

        /**
         * Untransformed outline: the sticker frame widened by the delete icon's half-width at left
         * and top and by the rotate icon's at right and bottom; mPathDst is that outline after the
         * matrix.
         */
        private Path mPathSrc;
        private Path mPathDst;

        /**
         * Top-left and bottom-right corners of the outline as x,y pairs; their mapped copies give
         * the centers of the delete and rotate icons.
         */
        private float mBoarderPointsSrc[];
        private float mBoarderPointsDst[];
        /**
         * Outline center; its mapped copy is the pivot that scrollRotate measures finger angles
         * and distances around.
         */
        private float mCenterPointsSrc[];
        private float mCenterPointsDst[];
        private Mode mMode = Mode.NONE;

        /**
         * Placeholders; the constructor replaces both with half of each icon's intrinsic width.
         */
        private int btnDelOffset = 1 * 30;
        private int btnRotateOffset = 1 * 40;
        private PathEffect mBoarderPathEffect = new DashPathEffect(new float[]{BOARDER_DASH_WIDTH, BOARDER_DASH_WIDTH}, BOARDER_DASH_WIDTH);
        private PathEffect mCornerPathEffect = new CornerPathEffect(BOARDER_DASH_WIDTH);
        private float strokeWidth = DEFAULT_BOARDER_WIDTH;
        private int strokeColor = DEFAULT_BOARDER_COLOR;

        private Rect mDeleteBtnRect = new Rect();
        private Rect mRotateBtnRect = new Rect();

        private static final int DEFAULT_BOARDER_COLOR = 0xff00ff00;
        private static final int DEFAULT_BOARDER_WIDTH = 3;
        private static final float BOARDER_DASH_WIDTH = 20.0f;


        /**
         * Largest outline side, in pixels, that initMatrix turns into a maximum scale.
         */
        private static final float MAX_IMAGE_SCALE_WIDTH = 3 * 5000f;
        private static final float MAX_IMAGE_SCALE_HEIGHT = 3 * 5000f;

        /**
         * For text stickers the maximum scale is capped at this value even when the size limit
         * above would allow more.
         */
        private static final float MAX_SCALE_TEXT = 111.8f;

        /**
         * Adds bitmap filtering to what is drawn on the canvas it is set on, used here for the
         * icon drawables.
         */
        PaintFlagsDrawFilter mSetfil = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

        public ViewImage(View sticker, StickerDst mStickerDst) {
            // Offsets must be known before init, since the outline and scale limits are built from
            // them.
            btnDelOffset = mDelDrawable.getIntrinsicWidth() / 2;
            btnRotateOffset = mRotateDrawable.getIntrinsicWidth() / 2;

            this.mView = sticker;
            this.mStickerDst = mStickerDst;

            init(mStickerDst, true);
        }

        public StickerDst getStickerDst() {
            return mStickerDst;
        }

        public void setStickerDst(StickerDst mStickerDst) {
            this.mStickerDst = mStickerDst;
            // Passing false keeps the existing matrix helper and rebases it instead of creating a
            // new one, and skips the text shrink.
            init(mStickerDst, false);
        }


        public View getView() {
            return mView;
        }

        public ViewMatrixHelper getMatrixHelper() {
            return mMatrixHelper;
        }

        private void init(StickerDst sticker, boolean initialize) {
            initMatrix(sticker, initialize);
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        private void initMatrix(StickerDst sticker, boolean initialize) {
            Rect rect = sticker.getDst();
            int w = rect.width();
            int h = rect.height();

            // A new helper is created on first use or when asked; otherwise set() rebases the
            // current one onto the new rectangle.
            if (mMatrixHelper == null || initialize) {
                mMatrixHelper = new ViewMatrixHelper(rect.left, rect.top, w, h);
            } else {
                mMatrixHelper.set(rect.left, rect.top, w, h);
            }

            RectF rectF = new RectF(rect.left - btnDelOffset, rect.top - btnDelOffset, rect.right + btnRotateOffset, rect.bottom + btnRotateOffset);

            buildPath(rectF);

            // Example: a 300x150 outline gives min(15000/300, 15000/150) = 50; a 100x50 text
            // outline would get 150 and is capped to 111.8.
            float maxSize = Math.min(MAX_IMAGE_SCALE_WIDTH / rectF.width(), MAX_IMAGE_SCALE_HEIGHT / rectF.height());
            boolean isText = mView instanceof TextView;
            if (isText) {
                if (maxSize > MAX_SCALE_TEXT) {
                    maxSize = MAX_SCALE_TEXT;
                }
            }
            mMatrixHelper.setMaxScale(maxSize, maxSize);


            // The minimum scale keeps both sides at least as long as the two icon half-widths
            // together: with offsets 30 and 40 and a 300x150 outline, max(70/300, 70/150) ≈ 0.47,
            // so the short side stays about 70.
            float minS = (btnDelOffset + btnRotateOffset);
            float minSize = Math.max(minS / rectF.width(), minS / rectF.height());
            mMatrixHelper.setMinScale(minSize, minSize);

            mMatrixHelper.setRotationAdsorption(true);

            // New text stickers start at 70% size; this runs only on construction, so a later
            // setStickerDst does not apply it again.
            if (initialize) {
                if (isText) {
                    scale(0.7f);
                }
            }
        }

        private void buildPath(RectF rectF) {
            mPathSrc = new Path();
            mPathSrc.addRect(rectF, Path.Direction.CW);
            mPathDst = new Path();

            mBoarderPointsSrc = new float[]{rectF.left, rectF.top, rectF.right, rectF.bottom};
            mBoarderPointsDst = mBoarderPointsSrc.clone();

            mCenterPointsSrc = new float[]{
                    rectF.left + rectF.width() / 2,
                    rectF.top + rectF.height() / 2};

            mCenterPointsDst = mCenterPointsSrc.clone();

            // Brings the new outline and icon rectangles in line with the current matrix at once.
            transformPath();
        }

        public void drawBoarder(Canvas mCanvas, Paint mPaint) {

            try {
                // The outline is stroked with rounded corners, then the fill style is set before
                // the icons are drawn at the rectangles computed in transformPath.
                mCanvas.setDrawFilter(mSetfil);
                mPaint.setAntiAlias(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setPathEffect(mCornerPathEffect);
                mPaint.setStrokeWidth(strokeWidth);
                mPaint.setColor(strokeColor);
                mCanvas.drawPath(mPathDst, mPaint);

                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);

                mDelDrawable.setBounds(mDeleteBtnRect);
                mRotateDrawable.setBounds(mRotateBtnRect);

                mDelDrawable.draw(mCanvas);
                mRotateDrawable.draw(mCanvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean contain(int x, int y) {
            RectF rectF = new RectF();
            // A Region built from the mapped path follows the rotated outline, so a touch inside a
            // tilted frame's bounding box but outside its edges misses; the icon margins are part
            // of the outline.
            mPathDst.computeBounds(rectF, true);
            Region r = new Region();
            r.setPath(mPathDst, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
            return r.contains(x, y);
        }

        public void translate(float x, float y) {
            // View properties are set from the helper's totals, not added, so the view and the
            // outline stay driven by the same state.
            mMatrixHelper.addTranslate(x, y);
            mView.setTranslationX(mMatrixHelper.getTranslateX());
            mView.setTranslationY(mMatrixHelper.getTranslateY());
            transformPath();
        }


        public void scale(float scaleFactor) {
            try {
                mMatrixHelper.addScale(scaleFactor, scaleFactor);
                mView.setScaleX(mMatrixHelper.getScaleX());
                mView.setScaleY(mMatrixHelper.getScaleY());
                mView.getMatrix();

                transformPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        public void rotate(float rotation) {
            mMatrixHelper.addRotation(rotation);
            mView.setRotation(mMatrixHelper.getRotationActual());
            transformPath();
        }

        public void transformPath() {
            // Must run after every matrix change: hit tests, the drawn frame and the icon
            // rectangles all read its results.
            mPathDst.reset();

            mPathSrc.transform(mMatrixHelper.getMatrix(), mPathDst);

            mMatrixHelper.getMatrix().mapPoints(mCenterPointsDst, mCenterPointsSrc);
            mMatrixHelper.getMatrix().mapPoints(mBoarderPointsDst, mBoarderPointsSrc);

            // Icon rectangles are centered on the mapped corners: with a half-width of 30 and the
            // top-left corner at (100.4, 50.6), the delete icon spans 70,21 to 130,81.
            int centerX = Math.round(mBoarderPointsDst[0]);
            int centerY = Math.round(mBoarderPointsDst[1]);
            mDeleteBtnRect.set(centerX - btnDelOffset, centerY - btnDelOffset, centerX + btnDelOffset, centerY + btnDelOffset);

            centerX = Math.round(mBoarderPointsDst[2]);
            centerY = Math.round(mBoarderPointsDst[3]);
            mRotateBtnRect.set(centerX - btnRotateOffset, centerY - btnRotateOffset, centerX + btnRotateOffset, centerY + btnRotateOffset);
        }


        public boolean onDown(MotionEvent event) {
            int x = Math.round(event.getX());
            int y = Math.round(event.getY());

            boolean handled = contain(x, y);
            // The icons are drawn only on the selected sticker, and only there they count, even
            // outside the frame. The rotate icon is checked first, so it wins where they overlap.
            boolean selected = mSelectedSticker == this;
            if (selected && mRotateBtnRect.contains(x, y)) {
                mMode = Mode.ROTATE;
                handled = true;
            } else if (selected && mDeleteBtnRect.contains(x, y)) {
                mMode = Mode.DELETE;
                handled = true;
            }
            // A press inside the outline becomes MOVE only when no mode is set yet, so an icon
            // mode chosen above is kept.
            if (mMode == Mode.NONE) {
                if (handled) {
                    mMode = Mode.MOVE;
                }
            }
            return handled;
        }

        public void scrollRotate(MotionEvent e2, float distanceX, float distanceY) {
            float x = e2.getX();
            float y = e2.getY();

            // The previous finger point is the current one plus the scroll distance; both are
            // taken relative to the mapped center.
            float mCurrFingerDiffX = x - mCenterPointsDst[0];
            float mCurrFingerDiffY = y - mCenterPointsDst[1];
            float mPrevFingerDiffX = x + distanceX - mCenterPointsDst[0];
            float mPrevFingerDiffY = y + distanceY - mCenterPointsDst[1];
            float mPrevDistance = getDistance(mPrevFingerDiffX, mPrevFingerDiffY);

            double mPrevRadian = Math.atan2(mPrevFingerDiffY, mPrevFingerDiffX);
            double mCurrRadian = Math.atan2(mCurrFingerDiffY, mCurrFingerDiffX);
            double diffRadians = mPrevRadian - mCurrRadian;

            // Example: center at (0,0), finger from (100,0) to (0,100): previous angle 0, current
            // 90 degrees, so currentRotate is -90 and rotate gets +90.
            float currentRotate = (float) (diffRadians * 180 / Math.PI);

            final float SCALE_DIFF_DELTA = 10;
            float mCurrDistance = getDistance(mCurrFingerDiffX, mCurrFingerDiffY);
            // The constant 10 damps the ratio near the center: distances 100 to 120 give 130/110 ≈
            // 1.18, and 0 to 5 give 1.5 instead of dividing by zero.
            float mScaleFactor = (mCurrDistance + SCALE_DIFF_DELTA) / (mPrevDistance + SCALE_DIFF_DELTA);


            rotate(-currentRotate);
            scale(mScaleFactor);
        }

        public void resetTouchMode() {
            mMode = Mode.NONE;
        }

        private float getDistance(float x, float y) {
            return (float) Math.sqrt(x * x + y * y);
        }

        public Mode getTouchMode() {
            return mMode;
        }
    }
}
