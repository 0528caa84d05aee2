/*
 * An Android custom View that draws a jigsaw template of image blocks and turns touch gestures
 * into block selection, dragging, pinch scaling and image swapping between blocks. Each touch
 * event goes through onTouchEvent, which picks a touch mode from the action and hands the event
 * either to the single-point gesture detector or to the scale detector; the detectors call back
 * into this view, which forwards the work to the template. The shared mState decides what those
 * callbacks do: a long press on a non-empty selected block enters SWITCH, a translucent copy of
 * its bitmap follows the finger, and lifting or tapping over another block swaps the two images
 * and returns to NORMAL. Round size and block scale are stored in fields, so values set before a
 * template exists are applied when one is attached.
 */
package com.nordetix.jigsaw.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.nordetix.gesture.GestureDetector;
import com.nordetix.gesture.NormalMoveListener;
import com.nordetix.gesture.RotateGestureDetector;
import com.nordetix.gesture.SwitchChangeListener;
import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.bean.JigsawTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is itself the callback target of all three detectors, which are built in field
 * initializers with this as the listener.
 */
public class JigsawView extends View implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener, RotateGestureDetector.OnRotateGestureListener {

    /**
     * NORMAL lets blocks be selected, moved and scaled; SWITCH is the long-press swap mode; SAVE
     * is mapped to the blocks' SAVE state in setJigsawState.
     */
    public enum JigsawState {
        NORMAL, SWITCH, SAVE
    }

    public interface OnJigsawBlockClickListener {
        void onJigsawBlockClick(AbsJigsawBlock block, float x, float y);
    }

    private JigsawTemplate mTemplate;
    private List<Bitmap> mChartlets = new ArrayList<Bitmap>();
    private Paint mPaint;
    private OnJigsawBlockClickListener mListener;
    /**
     * it is 0.95F by default
     */
    private float blockScale = 0.95F;
    /**
     * use for switch blocks. paste this bitmap on surface
     */
    private Bitmap mLongTouchedBitmap;
    /**
     * Drop preview destination in view coordinates; an empty rectangle means no preview is shown,
     * and onScroll only moves it while it is non-empty.
     */
    private RectF mLongTouchedBitmapDst = new RectF();
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    private GestureDetector mSinglePointGestureDetector = new GestureDetector(getContext(), this);
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
    private RotateGestureDetector mRotateGestureDetector = new RotateGestureDetector(getContext(), this);
    /**
     * Only ACTION_DOWN and ACTION_POINTER_DOWN change this, so MULTI lasts until the next
     * first-finger down.
     */
    private TouchMode mTouchMode = TouchMode.NONE;
    private JigsawState mState = JigsawState.NORMAL;
    /**
     * Only pushed to the template in setShadowWidth; setJigsawTemplate does not reapply it, unlike
     * blockRectRound.
     */
    private float shadowWidth;
    private float blockRectRound;
    private NormalMoveListener moveListener;

    private enum TouchMode {
        NONE, SINGLE, MULTI
    }

    public JigsawView(Context context) {
        super(context);
        init();
    }

    public JigsawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JigsawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
    }

    public JigsawTemplate getJigsawTemplate() {
        return mTemplate;
    }

    /**
     * Expects a non-null template, since it is dereferenced at once. A one-block template forces
     * blockScale to 1 and keeps that value in the field, so later templates with several blocks
     * are scaled by 1 unless setBlockScale is called; a template with no blocks is not scaled.
     */
    public void setJigsawTemplate(JigsawTemplate template) {
        mTemplate = template;
        mTemplate.setRectJigsawBoarderRoundSize(blockRectRound);
        if (template.getBlocks().length == 1) {
            blockScale = 1F;
            mTemplate.scaleBlocks(blockScale);
        } else if (template.getBlocks().length > 1) {
            mTemplate.scaleBlocks(blockScale);
        }
        postInvalidate();
    }

    /**
     * Draws the template first, then the drag preview on top, so the preview always covers the
     * blocks.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTemplate != null) {
            mTemplate.draw(canvas, mPaint);
        }
        // The recycled check avoids drawing a bitmap whose pixels were already freed, which the
        // Canvas would reject.
        if (mState == JigsawState.SWITCH && mLongTouchedBitmap != null && !mLongTouchedBitmapDst.isEmpty()
                && !mLongTouchedBitmap.isRecycled()) {
            // Alpha 100 of 255 makes the preview about 39% opaque; alpha is reset because the same
            // Paint draws the template on the next frame.
            mPaint.setAlpha(100);
            canvas.drawBitmap(mLongTouchedBitmap, null, mLongTouchedBitmapDst, mPaint);
            mPaint.setAlpha(255);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        if (mTemplate != null) {
            mTouchMode = getTouchMode(event);
            isHandle = handleTouchEvent(event);
        }
        if (isHandle) {
            postInvalidate();
        }
        return isHandle;
    }

    /**
     * Starts from the current mode so actions other than the two down actions keep it.
     */
    private TouchMode getTouchMode(MotionEvent event) {
        TouchMode mode = mTouchMode;
        int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mode = TouchMode.SINGLE;
            //如果当前在交换模式中，则先不监听长按动作
            if (mState == JigsawState.SWITCH) {
                mSinglePointGestureDetector.setIsLongpressEnabled(false);
            } 
            else{
                mSinglePointGestureDetector.setIsLongpressEnabled(true);
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger switches to MULTI only in NORMAL; in SWITCH the mode stays SINGLE
            // and the extra pointer keeps going to the single-point detector.
            if (mState == JigsawState.NORMAL) {
                mode = TouchMode.MULTI;
                mSinglePointGestureDetector.setIsLongpressEnabled(false);
            }
            break;
        }
        return mode;
    }

    /**
     * Mode NONE routes nowhere and reports false; an IllegalArgumentException from a detector is
     * printed and the event counts as unhandled.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        boolean isHandle = false;
        switch (mTouchMode) {
        case SINGLE:
            try {
                isHandle = mSinglePointGestureDetector.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            break;
        case MULTI:
            try {
                isHandle = mScaleGestureDetector.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            break;
        }
        return isHandle;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean isHandle = false;
        if (mState == JigsawState.NORMAL) {
            if (mTemplate != null) {
                isHandle = mTemplate.isTouchedBlock(e, true);
            }
        } else if (mState == JigsawState.SWITCH) {
            isHandle = true;
        }
        return isHandle;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mTemplate != null) {
            AbsJigsawBlock selectedBlock = mTemplate.getSelectedJigsawBlock();
            if (mState == JigsawState.SWITCH) {
                AbsJigsawBlock block = mTemplate.getTouchedBlock(e);
                if (selectedBlock != null && block != null && block != selectedBlock) {
                    mTemplate.switchJigsawImage(selectedBlock, block);
                }
                if (switchListener != null) {
                    switchListener.switchChange(selectedBlock, block);
                }
                setJigsawState(JigsawState.NORMAL);
            } else if (mState == JigsawState.NORMAL && mListener != null) {
                if (selectedBlock != null) {
                    mListener.onJigsawBlockClick(selectedBlock, e.getRawX(), e.getRawY());
                }
            }
        }
        return true;
    }

    public NormalMoveListener getMoveListener() {
        return moveListener;
    }

    public void setMoveListener(NormalMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean isHandle = false;
        if (mTemplate != null) {
            isHandle = true;
            if (mState == JigsawState.NORMAL) {
                if (mTouchMode == TouchMode.SINGLE) {
                    mTemplate.onMove(-distanceX, -distanceY);
                    AbsJigsawBlock selectedBlock=mTemplate.getSelectedJigsawBlock();
                    if(moveListener!=null && selectedBlock!=null)
                    {
                        moveListener.onMove(selectedBlock);
                    }
                }
            } else if (mState == JigsawState.SWITCH) {
                if (mLongTouchedBitmap != null && !mLongTouchedBitmapDst.isEmpty()) {
                    mLongTouchedBitmapDst.offset(-distanceX, -distanceY);
                }
            }
        }
        return isHandle;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mTouchMode == TouchMode.SINGLE && mTemplate != null) {

            if (mTemplate.getSelectedJigsawBlock() != null && !mTemplate.getSelectedJigsawBlock().isEmpty()) {
                setJigsawState(JigsawState.SWITCH);
                initSwitchBitmap(e);
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        boolean isHandle = true;
        if (mState == JigsawState.SWITCH) {
            clearSwitchBitmap();
            if (mTemplate != null) {
                AbsJigsawBlock block = mTemplate.getTouchedBlock(event);
                AbsJigsawBlock selectedBlock = mTemplate.getSelectedJigsawBlock();
                if (selectedBlock != null && block != null && block != selectedBlock) {
                    mTemplate.switchJigsawImage(selectedBlock, block);
                }
                setJigsawState(JigsawState.NORMAL);
                if (switchListener != null) {
                    switchListener.switchChange(selectedBlock, block);
                }
            }
        }
        return isHandle;
    }

    private SwitchChangeListener switchListener;

    public void setSwitchChangeListener(SwitchChangeListener l) {
        switchListener = l;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mTemplate != null) {
            mTemplate.onScale(detector.getScaleFactor());
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onRotate(RotateGestureDetector detector) {
        if (mTemplate != null) {
            mTemplate.onRotate(detector.getRotationDegreesDelta());
        }
        return true;
    }

    @Override
    public boolean onRotateBegin(RotateGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotateGestureDetector detector) {

    }

    /**
     * Not stored in a field, so a width set while no template is attached is dropped.
     */
    public void setJigsawBoarderWidth(int width) {
        if (mTemplate != null) {
            mTemplate.setJigsawBoarderWidth(width);
            postInvalidate();
        }
    }

    public void setJigsawBoarderColor(int color) {
        if (mTemplate != null) {
            mTemplate.setJigsawBoarderColor(color);
            postInvalidate();
        }
    }

    /**
     * Stored even without a template so setJigsawTemplate can apply it later.
     */
    public void setBlockRectRound(float roundSize) {
        blockRectRound = roundSize;
        if (mTemplate != null) {
            mTemplate.setRectJigsawBoarderRoundSize(roundSize);
            postInvalidate();
        }
    }

    public void setSelectedJigsawImage(String imagePath) {
        if (mTemplate != null) {
            mTemplate.setSelectedJigsawImage(imagePath);
            postInvalidate();
        }
    }

    public void setSelectedJigsawBlockBitmapOnly(Bitmap bitmap) {
        if (mTemplate != null) {
            mTemplate.setSelectedJigsawBlockBitmapOnly(bitmap);
            postInvalidate();
        }
    }

    /**
     * Returns null when no template is attached.
     */
    public Bitmap getSelectedJigsawBlockBitmap() {
        Bitmap selectedJigsawBlockBitmap = null;
        if (mTemplate != null) {
            selectedJigsawBlockBitmap = mTemplate.getSelectedJigsawBlockBitmap();
        }
        return selectedJigsawBlockBitmap;
    }

    // get selectedJigsawImagepath
    public String getSelectedJigsawBlockImagePath() {
        String imagePath = null;
        if (mTemplate != null) {
            imagePath = mTemplate.getSelectedJigsawBlockImagePath();
        }
        return imagePath;
    }

    public void setSelectJigsawBlockBitmapOnly(Bitmap bitmap) {
    }

    /**
     * Places a 400 by 400 square centred on the touch point: a touch at (300, 500) gives (100,
     * 300, 500, 700), and the whole bitmap is scaled into it because drawBitmap gets a null source
     * rectangle. With no selected bitmap the rectangle is left as it was.
     */
    private void initSwitchBitmap(MotionEvent e) {
        mLongTouchedBitmap = mTemplate.getSelectedJigsawBlockBitmap();
        if (mLongTouchedBitmap != null) {
            float x = e.getX();
            float y = e.getY();
            mLongTouchedBitmapDst.set(x - 200, y - 200, x + 200, y + 200);
        }
    }

    /**
     * Clearing both fields makes the onDraw and onScroll checks skip the preview.
     */
    private void clearSwitchBitmap() {
        mLongTouchedBitmap = null;
        mLongTouchedBitmapDst.setEmpty();
    }

    /**
     * Stored and, if a template exists, applied at once; a later one-block template resets it to
     * 1.
     */
    public void setBlockScale(float scale) {
        this.blockScale = scale;
        if (mTemplate != null) {
            mTemplate.scaleBlocks(blockScale);
            postInvalidate();
        }
    }

    /**
     * 返回当前图片的圆角大小
     * 
     * @return
     */
    public float getBlockRectRound() {
        return this.blockRectRound;
    }

    /**
     * 返回当前图块的大小
     * 
     * @return
     */
    public float getBlockScale() {
        return this.blockScale;
    }

    /**
     * Turns raw MOVE events into deltas between successive positions. The first MOVE only records
     * the point, so moves at (10, 10) then (15, 7) report a single onMove with dx 5 and dy -3. UP
     * or CANCEL clears the point and reports onDrop; DOWN and other actions are not handled.
     * Without a listener every event returns false.
     */
    public static class SwitchGestureDetector {
        private OnSwitchGestureListener listener;
        private PointF mLastPoint;

        public SwitchGestureDetector(OnSwitchGestureListener l) {
            listener = l;
        }

        public boolean onTouchEvent(MotionEvent event) {
            boolean isHandle = false;
            if (listener != null) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    isHandle = true;
                    float currentX = event.getX();
                    float currentY = event.getY();
                    if (mLastPoint == null) {
                        mLastPoint = new PointF(currentX, currentY);
                    } else {
                        listener.onMove(event, currentX - mLastPoint.x, currentY - mLastPoint.y);
                        mLastPoint.set(currentX, currentY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isHandle = true;
                    mLastPoint = null;
                    listener.onDrop(event);
                    break;
                }
            }
            return isHandle;
        }

        public interface OnSwitchGestureListener {
            void onMove(MotionEvent event, float dx, float dy);

            void onDrop(MotionEvent event);
        }
    }

    public float getShadowWidth() {
        return this.shadowWidth;
    }

    /**
     * Stored and forwarded immediately; a template attached later does not receive it from
     * setJigsawTemplate.
     */
    public void setShadowWidth(float shadowWidth) {
        this.shadowWidth = shadowWidth;
        if (mTemplate != null) {
            mTemplate.setJigsawShadowWidth(this.shadowWidth);
            postInvalidate();
        }
    }

    public void setOnJigsawBlockClickListener(OnJigsawBlockClickListener l) {
        mListener = l;
    }

    public void clearSelectedJigsawBlock() {
        if (mTemplate != null) {
            mTemplate.clearSelectedJigsawBlock();
            postInvalidate();
        }
    }

    public void clearAllJigsawBlock() {
        if (mTemplate != null) {
            mTemplate.clearAllJigsawBlock();
            postInvalidate();
        }
    }

    /**
     * 指示当前的状态
     * 
     * @param state
     */
    public void setJigsawState(JigsawState state) {
        if (mTemplate != null) {
            this.mState = state;
            AbsJigsawBlock.BlockState blockState = AbsJigsawBlock.BlockState.NORMAL;
            if (this.mState == JigsawState.SWITCH) {
                blockState = AbsJigsawBlock.BlockState.SWITCH;
            } else if (this.mState == JigsawState.SAVE) {
                blockState = AbsJigsawBlock.BlockState.SAVE;
            }
            mTemplate.setBlockState(blockState);
            postInvalidate();
        }
    }

    public JigsawState getJigsawState() {
        return this.mState;
    }
}
