/*
 * Renders one polygon-shaped block of a collage. The border points are joined into a closed path.
 * Its bounding box sizes an offscreen bitmap that the block's image is drawn into, and onDraw
 * crops that bitmap to the path inside a saved layer. Depending on the block state it also adds an
 * empty placeholder, a switch cover or a border. An untouched copy of the points and path is kept
 * so that scaleBlock, in the mode chosen by setScaleType, can rebuild the visible path from it and
 * resetBlock can restore it. Each rebuild refreshes mDrawRect, which hit testing, icon placement
 * and layer bounds all read, while the image stays mapped onto the fixed original rectangle.
 */
package com.nordetix.jigsaw.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nordetix.mirroreffect.R;
import com.nordetix.nocrop.jigsaw.utils.ImageDstUtils;

import java.util.ArrayList;
import java.util.List;

public class PointsJigsawBlock extends AbsJigsawBlock {

    private static final float BITMAP_QUALITY_COEFFICIENT_NORMAL = 1.5F;//画质系数

    /**
     * Block center after the latest scale in modes 3 to 8, read by drawEmpty to place the add
     * icon; only the scale methods for those modes write it.
     */
    private int calculateCenterX;
    private int calculateCenterY;


    /**
     * Visible outline: rebuilt from srcPath on every scale, so it is what gets filled, stroked and
     * hit-tested.
     */
    private Path mPathBlockBoarder;//边框Path
    /**
     * Integer bounding box of the extreme points; it sizes the temp bitmap and the maximum corner
     * radius.
     */
    private Rect mBlockRect;//实际边框区
    /**
     * Copy of mBlockRect taken at construction or reset; scaling never changes it, so the image is
     * always drawn into this same rectangle and only the path crops it.
     */
    private Rect srcBlockRect;//1080原始边框区
    /**
     * Deep copy of the border points, so resetBlock can restore them after the live list is
     * rewritten.
     */
    private List<Point> srcPoints;

    /**
     * Unscaled outline that every scale method transforms, so scales don't compound: two calls
     * with 0.9 both give 0.9 of the original, not 0.81.
     */
    private Path srcPath;
    private Drawable mEmptyAddDrawable;

    private Bitmap mTempBitmap;//临时画布
    private Canvas mTempCanvas;//临时canvas
    /**
     * Draws the image into the temp canvas, kept apart from the caller's paint, which carries the
     * SRC_IN xfermode during drawNormal.
     */
    private Paint mBitmapPaint;



    /**
     * Float bounds of the current path, overwritten by each rebuild.
     */
    private RectF mDrawRect;//实际可绘制区域
    /**
     * Set to half the shorter side of mBlockRect by the constructor and resetBlock.
     */
    private float mMaxRound = 100f;

    /**
     * Each slot references a point from the live list, not a copy.
     */
    private Point[] mMaxPoints = new Point[4];//边框坐标 左、上、右、下
    private float mBitmapQulityCofficient = BITMAP_QUALITY_COEFFICIENT_NORMAL;//当前操作栈图像质量系数
    private List<Point> mBlockBoarderPoints;//边框坐标
    /**
     * 0 gives sharp corners; every fill, stroke and shadow pass uses this radius.
     */
    private float rectRound = 0;//直角圆滑度
    /**
     * scaleBlock handles values 1 to 8; any other value leaves the path as it is.
     */
    private int scaleType = 1;//缩放类型：1：缩放到最小片效果  2：原有效果 3:中心点缩放 超出画布缩放


    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * Pivot set from outside: modes 3, 4, 6 and 7 scale about it, mode 5 derives its pivot from
     * it, and modes 4 to 7 compare it with 540 to choose which frame edge to move toward.
     */
    private int centerX;
    private int centerY;

    /**
     * Returns the live list, which restPoints clears and refills, so holders of it see the reset
     * points.
     */
    public List<Point> getmBlockBoarderPoints(){
        return mBlockBoarderPoints;
    }

    /**
     * The point list must be non-empty, since the path, extreme points and rectangles below come
     * only from it. The list is kept by reference, not copied.
     */
    public PointsJigsawBlock(Context context, List<Point> boarderPoints, String imagePath) {
        super(context, imagePath);
        this.context=context;

        this.mBlockBoarderPoints = boarderPoints;//初始化边框点
        // Copy taken before anything else touches the list, so resetBlock can bring this shape
        // back.
        saveSrcPoints();
        if(mBlockBoarderPoints !=null && mBlockBoarderPoints.size()>0) {
            buildBoarderPath();
        }

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mDrawRect = new RectF();
        mPathBlockBoarder.computeBounds(mDrawRect, true);

        // Example: points (100,200), (500,200), (500,600), (100,600) give a 400×400 rect at
        // 100,200.
        mBlockRect = new Rect(mMaxPoints[0].x, mMaxPoints[1].y, mMaxPoints[2].x, mMaxPoints[3].y);
        srcBlockRect=new Rect(mBlockRect);


        // The offscreen bitmap has the block's size and its own origin, so the image is drawn into
        // it at 0,0 and later stretched onto srcBlockRect.
        mTempBitmap = Bitmap
                .createBitmap(mBlockRect.width(), mBlockRect.height(), Bitmap.Config.ARGB_8888);
        mTempCanvas = new Canvas(mTempBitmap);
        //初始期望流大小
        setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient), (int) (mBlockRect.height() * mBitmapQulityCofficient));
        mMaxRound = getMaxRectRound();
        initBitmap();
        buildMatrix();
    }

    /**
     * Restores the shape given at construction: points, path, srcPath and rectangles are rebuilt
     * from srcPoints, then rotation is set to 0.
     */
    public void resetBlock(){
        // Must come before buildBoarderPath, which reads the live list.
        restPoints();
        buildBoarderPath();
        mDrawRect = new RectF();
        mPathBlockBoarder.computeBounds(mDrawRect, true);

        mBlockRect = new Rect(mMaxPoints[0].x, mMaxPoints[1].y, mMaxPoints[2].x, mMaxPoints[3].y);
        srcBlockRect=new Rect(mBlockRect);

        // New canvas on the existing temp bitmap; srcPoints never change, so the rebuilt rectangle
        // has the same size as that bitmap.
        mTempCanvas = new Canvas(mTempBitmap);
        //初始期望流大小
        setExpectImageSize((int) (mBlockRect.width() * mBitmapQulityCofficient), (int) (mBlockRect.height() * mBitmapQulityCofficient));
        mMaxRound = getMaxRectRound();
        initBitmap();
        buildMatrix();

        setRotate(0f);
        initHRAndVR();
    }



    /**
     * Used for resource lookups in the draw methods.
     */
    private Context context;

    /**
     * Copies each point so later edits to the live points can't reach the saved ones.
     */
    private void saveSrcPoints(){
        srcPoints=new ArrayList<>();
        for(Point p:mBlockBoarderPoints){
            Point newPoint=new Point(p.x,p.y);
            srcPoints.add(newPoint);
        }
    }

    /**
     * Clears the live list in place and refills it with fresh copies, leaving srcPoints intact for
     * later resets.
     */
    private void restPoints(){
        mBlockBoarderPoints.clear();
        for(Point p:srcPoints){
            Point newPoint=new Point(p.x,p.y);
            mBlockBoarderPoints.add(newPoint);
        }
    }

    /**
     * 当前边框圆圆滑度最大值：即短边一半
     */
    private float getMaxRectRound() {
        // Example: a 600×300 rect gives 150; a square gives half its side.
        return mBlockRect.width() > mBlockRect.height() ? (mBlockRect.height() / 2f) : (mBlockRect.width() / 2f);
    }

    /**
     * Uses a rectangle of srcBlockRect's size at the origin, the coordinate space of mTempBitmap
     * rather than the block's position on the canvas.
     */
    @Override
    protected Matrix getSourceMatrix() {
        return ImageDstUtils.getBitmapCenterFillMatrix(getImageBitmap(),
                new Rect(0, 0, srcBlockRect.width(), srcBlockRect.height()), 0f);
    }

    /**
     * 构建图形边框：分析左、右、上、下最值点
     */
    private void buildBoarderPath() {
        // Joins the points in list order into one closed polygon, tracks the points with the
        // smallest and largest x and y, and copies the result into srcPath as the unscaled
        // template.
        mPathBlockBoarder = new Path();
        Point maxLeft = null;//左
        Point maxTop = null;//上
        Point maxRight = null;//右
        Point maxBottom = null;//下
        for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
            Point point = mBlockBoarderPoints.get(i);
            // The first point seeds all four extremes; the strict comparisons below keep the
            // earliest point on ties.
            if (i == 0) {
                maxLeft = point;
                maxTop = point;
                maxRight = point;
                maxBottom = point;
                mPathBlockBoarder.moveTo(point.x, point.y);
            } else {
                if (point.x < maxLeft.x) {
                    maxLeft = point;
                }
                if (point.x > maxRight.x) {
                    maxRight = point;
                }
                if (point.y < maxTop.y) {
                    maxTop = point;
                }
                if (point.y > maxBottom.y) {
                    maxBottom = point;
                }
                mPathBlockBoarder.lineTo(point.x, point.y);
            }
        }
        mPathBlockBoarder.close();
        mMaxPoints[0] = maxLeft;
        mMaxPoints[1] = maxTop;
        mMaxPoints[2] = maxRight;
        mMaxPoints[3] = maxBottom;

        // srcPath is a separate path, so later resets of mPathBlockBoarder leave it unchanged.
        srcPath=new Path();
        srcPath.addPath(mPathBlockBoarder);


    }

    /**
     * Like buildBoarderPath but reuses the existing path and updates mBlockRect and mDrawRect in
     * place; srcPath and srcBlockRect stay as they were, so scaling still starts from the old
     * template.
     */
    private void rebuildPath() {
        mPathBlockBoarder.reset();
        Point maxLeft = null;//左
        Point maxTop = null;//上
        Point maxRight = null;//右
        Point maxBottom = null;//下
        for (int i = 0; i < mBlockBoarderPoints.size(); i++) {
            Point point = mBlockBoarderPoints.get(i);
            if (i == 0) {
                maxLeft = point;
                maxTop = point;
                maxRight = point;
                maxBottom = point;
                mPathBlockBoarder.moveTo(point.x, point.y);
            } else {
                if (point.x < maxLeft.x) {
                    maxLeft = point;
                }
                if (point.x > maxRight.x) {
                    maxRight = point;
                }
                if (point.y < maxTop.y) {
                    maxTop = point;
                }
                if (point.y > maxBottom.y) {
                    maxBottom = point;
                }
                mPathBlockBoarder.lineTo(point.x, point.y);
            }
        }
        mPathBlockBoarder.close();
        mMaxPoints[0] = maxLeft;
        mMaxPoints[1] = maxTop;
        mMaxPoints[2] = maxRight;
        mMaxPoints[3] = maxBottom;

        mBlockRect.left = mMaxPoints[0].x;
        mBlockRect.top = mMaxPoints[1].y;
        mBlockRect.right = mMaxPoints[2].x;
        mBlockRect.bottom = mMaxPoints[3].y;

        mPathBlockBoarder.computeBounds(mDrawRect, true);

    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(BlockState state, Canvas canvas, Paint paint) {
        super.onDraw(state, canvas, paint);


        // Layer bounds are the union of the current path bounds and srcBlockRect, widened by half
        // the shadow width: mDrawRect.left 120, srcBlockRect.left 100 and shadow 10 give 95.
        float left=mDrawRect.left>srcBlockRect.left?srcBlockRect.left-getShadowWidth()/2f:mDrawRect.left-getShadowWidth()/2f;
        float top=mDrawRect.top>srcBlockRect.top?srcBlockRect.top-getShadowWidth()/2f:mDrawRect.top-getShadowWidth()/2f;
        float right=mDrawRect.right<srcBlockRect.right?srcBlockRect.right+getShadowWidth()/2f:mDrawRect.right+getShadowWidth()/2f;
        float bottom=mDrawRect.bottom<srcBlockRect.bottom?srcBlockRect.bottom+getShadowWidth()/2f:mDrawRect.bottom+getShadowWidth()/2f;
        // The layer isolates the SRC_IN compositing in drawNormal, so the image is masked only by
        // this block's own fill and not by what is already on the canvas.
        int sc=canvas.saveLayer(left,top,right,bottom,null, Canvas
                .ALL_SAVE_FLAG);
        drawBitmapByState(state, canvas, paint);
        canvas.restoreToCount(sc);
    }

    //根据状态绘制图像
    private void drawBitmapByState(BlockState state, Canvas canvas, Paint paint) {
        // A state not listed here draws nothing.
        switch (state) {
            case EMPTY:
                drawEmpty(canvas, paint);
                break;
            case SWITCH:
                drawSwitch(canvas, paint);
                break;
            case NORMAL:
                drawNormal(canvas, paint);
                break;
            case SAVE:
                drawSave(canvas, paint);
                break;
        }
    }

    /**
     * 正常态
     */
    private void drawNormal(Canvas canvas, Paint paint) {
        // Reset first, since the caller's paint may carry an xfermode, shader or stroke from an
        // earlier draw.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        // The red fill only supplies the alpha mask; SRC_IN then keeps image pixels where the fill
        // lies and drops them elsewhere, so the red never shows.
        paint.setColor(Color.RED);
        // The corner radius matches the one used for the border stroke, so fill and outline line
        // up.
        paint.setPathEffect(new CornerPathEffect(getRectRound()));
        canvas.drawPath(mPathBlockBoarder, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Clears the last frame so transparent parts of the image don't show old pixels.
        mTempCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawBitmap(mTempCanvas, mBitmapPaint);
        paint.setPathEffect(null);
        // The temp bitmap is stretched onto srcBlockRect, the fixed original rectangle; a
        // scaled-down path just crops more of it.
        canvas.drawBitmap(mTempBitmap, null, srcBlockRect, paint);
        // The xfermode is cleared before the border so the stroke draws normally.
        paint.setXfermode(null);

        if (isSelected() && isHasBoarder()) {
            //绘制边框
            drawBoarder(canvas, paint);
        }

    }

    /**
     * 输出态：
     */
    private void drawSave(Canvas canvas, Paint paint) {
        // Empty blocks draw nothing here: no placeholder and no border.
        if (!isEmpty()) {
            drawNormal(canvas, paint);
        }

    }

    /**
     * 切换态：
     */
    private void drawSwitch(Canvas canvas, Paint paint) {
        if (!isEmpty()) {
            drawNormal(canvas, paint);
        }
        // Selected blocks get a half-transparent black cover (alpha 127 of 255); the others get a
        // border.
        if (isSelected()) {
            //绘制切换背景
            drawSwitchStateCover(canvas, paint);
        } else {
            //绘制边框
            drawBoarder(canvas, paint);
        }

    }

    /**
     * 切换背景
     */
    private void drawSwitchStateCover(Canvas canvas, Paint paint) {
        paint.setColor(Color.BLACK);
        paint.setAlpha(127);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPathBlockBoarder, paint);
        // Restores full alpha for later use of this paint.
        paint.setAlpha(255);
    }

    /**
     * Casts the offset to int before adding: 12.7 becomes 12 and -12.7 becomes -12.
     */
    private void calculateCenterX(float translateX){
        calculateCenterX=centerX+(int)translateX;
    }

    private void calculateCenterY(float translateY){
        calculateCenterY=centerY+(int) translateY;
    }

    /**
     * 绘制空图状态
     */
    private void drawEmpty(Canvas canvas, Paint paint) {
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(getRectRound()));
        paint.setColor(context.getResources().getColor(R.color.empty_block_bg_color));
        canvas.drawPath(mPathBlockBoarder, paint);
        //绘制图标
        Bitmap addBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image_new);





        // Modes 3 to 8 track the moved center in calculateCenterX/Y, so the icon follows it; the
        // other modes center the icon on mDrawRect.
        if (scaleType == 3 ||scaleType==4||scaleType==5||scaleType==6||scaleType==7||scaleType==8) {
            canvas.drawBitmap(addBitmap, null,
                    new Rect(calculateCenterX - addBitmap.getWidth() / 2, calculateCenterY - addBitmap.getHeight() / 2,
                            calculateCenterX + addBitmap.getWidth() / 2, calculateCenterY + addBitmap.getHeight() / 2), paint);

        } else {
            // Example: mDrawRect spanning 100 to 500 and a 48-pixel icon give 276 to 324.
            canvas.drawBitmap(addBitmap, null,
                    new Rect((int) (mDrawRect.left + ((mDrawRect.right - mDrawRect.left) / 2f) - addBitmap
                            .getWidth() / 2), (int) (mDrawRect.top + ((mDrawRect.bottom - mDrawRect.top) / 2f) - addBitmap.getHeight() / 2),
                            (int) (mDrawRect.left + ((mDrawRect.right - mDrawRect.left) / 2f) + addBitmap
                                    .getWidth() / 2), (int) (mDrawRect.top + ((mDrawRect.bottom - mDrawRect.top) / 2f) + addBitmap.getHeight() / 2)),
                    paint);
        }

        // Selected empty blocks get the solid border and unselected ones a dashed one, each only
        // when the block has a border.
        if (isSelected()) {
            if (isHasBoarder()) {
                //绘制选中边框
                drawBoarder(canvas, paint);
            }
        } else {
            if (isHasBoarder()) {
                //绘制空图边框
                drawEmptyBoarder(canvas, paint);
            }
        }

    }


    @Override
    protected Drawable getEmptyAddDrawable(){
        // Loads the icon once and caches it for later calls.
        if(mEmptyAddDrawable==null){
            mEmptyAddDrawable=context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_template_jigsaw_add_image_new);
        }
        return mEmptyAddDrawable;
    }

    /**
     * 绘制边框
     */
    private void drawBoarder(Canvas canvas, Paint paint) {
        setPaintBoarderMode(paint);
        if (isSelected()) {
            // The selected border is 2 pixels wider than the base width; otherwise the width is
            // whatever setPaintBoarderMode left.
            paint.setStrokeWidth(getBoarderWidth() + 2);
        }

        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(getRectRound()));

        canvas.drawPath(mPathBlockBoarder, paint);
    }

    /**
     * Set from outside through setMinLength; mode 1 reads its type and length, so it must be set
     * before scaling in that mode.
     */
    private MinLength minLength;

    /**
     * Turns a scale on the reference length into one on this block's matching side with the same
     * pixel loss: scale 0.9, length 300 and block height 600 give 1 − 0.1×300/600 = 0.95, so the
     * height drops by 30, as the reference side does.
     */
    private float getRealScale(float srcScale){
        if(minLength.type==Length.Height){
           return 1-(1-srcScale)*minLength.length/srcBlockRect.height();
        }else{
           return 1-(1-srcScale)*minLength.length/srcBlockRect.width();
        }
    }

    /**
     * 重建路径边框：
     */
    private void rebuildScalePath(float scale) {

        // Mode 1 scales srcPath about the rect center with separate x and y factors so both sides
        // lose the same pixels: 600×300 with type Height and scale 0.9 gives x 0.95 and y 0.9, so
        // width and height each drop by 30.
        Path drawPath = new Path();
        float[] srcCenter={srcBlockRect.width()/2f+srcBlockRect.left,srcBlockRect.height()/2f+srcBlockRect.top};
        float[] srcCenterCopy=srcCenter.clone();

        Matrix matrixScale = new Matrix();
        if(minLength.type==Length.Height){
            matrixScale.postScale(1-(1-scale)*srcBlockRect.height()/(srcBlockRect.width()+0f),scale,srcCenter[0],srcCenter[1]);
        }else{
            matrixScale.postScale(scale,1-(1-scale)*srcBlockRect.width()/(srcBlockRect.height()+0f),srcCenter[0],srcCenter[1]);
        }

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);

        // mDrawRect now holds the scaled bounds for hit testing, the icon and the layer.
        drawPath.computeBounds(mDrawRect, true);
        mPathBlockBoarder.reset();
        mPathBlockBoarder.addPath(drawPath);
    }

    /**
     * 重建路径边框：
     */
    public void rebuildScalePathAboutRectCenter(float scale) {

        // Mode 2 scales uniformly about srcBlockRect's center: 100 to 500 at 0.5 becomes 200 to
        // 400.
        Path drawPath = new Path();
        float[] srcCenter={srcBlockRect.width()/2f+srcBlockRect.left,srcBlockRect.height()/2f+srcBlockRect.top};
        float[] srcCenterCopy=srcCenter.clone();

        Matrix matrixScale = new Matrix();
        matrixScale.postScale(scale,scale,srcCenter[0],srcCenter[1]);

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);

        drawPath.computeBounds(mDrawRect, true);
        mPathBlockBoarder.reset();
        mPathBlockBoarder.addPath(drawPath);
    }

    /**
     * 重建路径边框：
     */
    private void rebuildScalePathAboutCenter(float scale) {

        // Mode 3 scales uniformly about the external centerX/centerY, which also become the icon
        // center.
        Path drawPath = new Path();
        float[] srcCenter={srcBlockRect.width()/2f+srcBlockRect.left,srcBlockRect.height()/2f+srcBlockRect.top};
        float[] srcCenterCopy=srcCenter.clone();

        Matrix matrixScale = new Matrix();
        matrixScale.postScale(scale,scale,getCenterX(),getCenterY());
        calculateCenterX(0);
        calculateCenterY(0);

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);

        drawPath.computeBounds(mDrawRect, true);
        mPathBlockBoarder.reset();
        mPathBlockBoarder.addPath(drawPath);
    }

    /**
     * 重建路径边框：
     */
    private void rebuildScalePathToFrame(float scale) {
        // Maps scale linearly so that 1 stays 1 and the slope grows as getMinScale() falls: with
        // minimum scale 0.9, scale 0.95 gives 1.9×0.95 − 0.9 = 0.905.
        float newScale=(10-getMinScale()*9)*scale+getMinScale()*9-9;

        Path drawPath = new Path();

        Matrix matrixScale = new Matrix();
        // This first pass only measures the scaled bounds; the translation is added below and
        // srcPath is drawn again.
        matrixScale.postScale(newScale,newScale,getCenterX(),getCenterY());

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);


        drawPath.computeBounds(mDrawRect, true);

        // The 0 to 1080 frame shrunk evenly by scale: at 0.9 it spans 54 to 1026 on both axes.
        float left=1080f*(1-scale)/2;
        float top=1080f*(1-scale)/2;
        float right=1080f-1080f*(1-scale)/2;
        float bottom=1080f-1080f*(1-scale)/2;

        float translateX=0;
        float translateY=0;
        // A center left of 540 moves the block's left edge onto the frame's left, right of 540
        // moves its right edge onto the frame's right, and exactly 540 leaves it; y works the same
        // way. Example: frame left 54 and block left 80 give −26.
        if(getCenterX()<540){
            translateX=left-mDrawRect.left;
        }else if(getCenterX()>540){
            translateX=right-mDrawRect.right;
        }

        if(getCenterY()<540){
            translateY=top-mDrawRect.top;
        }else if(getCenterY()>540){
            translateY=bottom-mDrawRect.bottom;
        }
        calculateCenterX(translateX);
        calculateCenterY(translateY);


        // postTranslate applies after the scale, so the offset is in final coordinates.
        matrixScale.postTranslate(translateX,translateY);

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);
        drawPath.computeBounds(mDrawRect, true);


        mPathBlockBoarder.reset();
        mPathBlockBoarder.addPath(drawPath);
    }

    /**
     * 重建路径边框：
     */
    private void rebuildScalePathInsideFrame(float scale) {
        // Mode 5 puts the pivot at center − (center − 540) × scale: center 300 at scale 0.9 gives
        // 516, and at scale 1 the pivot is 540.
        float newScale=scale;

        Path drawPath = new Path();

        Matrix matrixScale = new Matrix();

        int proportionW=(getCenterX()-540);
        int proportionH=(getCenterY()-540);
        float targetCenterX=getCenterX()-(proportionW)*newScale;
        float targetCenterY=getCenterY()-(proportionH)*newScale;
        matrixScale.postScale(newScale,newScale,targetCenterX,targetCenterY);

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);


        drawPath.computeBounds(mDrawRect, true);

        float left=1080f*(1-scale)/2;
        float top=1080f*(1-scale)/2;
        float right=1080f-1080f*(1-scale)/2;
        float bottom=1080f-1080f*(1-scale)/2;

        float translateX=0;
        float translateY=0;
        // Unlike rebuildScalePathToFrame, the block is only moved when it already sticks out past the inner frame.
        if((getCenterX()<540)&&(mDrawRect.left<left)){
            translateX=left-mDrawRect.left;
        }else if(getCenterX()>540&&(mDrawRect.right>right)){
            translateX=right-mDrawRect.right;
        }

        if((getCenterY()<540&&mDrawRect.top<top)){
            translateY=top-mDrawRect.top;
        }else if(getCenterY()>540&&(mDrawRect.bottom>bottom)){
            translateY=bottom-mDrawRect.bottom;
        }
        calculateCenterX(translateX);
        calculateCenterY(translateY);


        matrixScale.postTranslate(translateX,translateY);

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);
        drawPath.computeBounds(mDrawRect, true);


        mPathBlockBoarder.reset();
        mPathBlockBoarder.addPath(drawPath);
    }

    /**
     * 重建路径边框：
     */
    private void rebuildScalePathInsideFrameOnOneAxis(float scale, int scaleType) {
        float newScale;

        // Modes 6 and 7 shrink faster when the minimum scale is below 1: scale 0.9 with minimum
        // 0.5 gives 0.9 − 0.1×0.5 = 0.85, applied uniformly about the external center.
        if(getMinScale()==1){
            newScale=scale;
        }else {
            newScale = scale - (1 - scale) * getMinScale();
        }

        Path drawPath = new Path();

        Matrix matrixScale = new Matrix();

        float targetCenterX=getCenterX();
        float targetCenterY=getCenterY();

        matrixScale.postScale(newScale,newScale,targetCenterX,targetCenterY);

        drawPath.reset();

        drawPath.addPath(srcPath, matrixScale);


        drawPath.computeBounds(mDrawRect, true);

        float left=1080f*(1-scale)/2;
        float top=1080f*(1-scale)/2;
        float right=1080f-1080f*(1-scale)/2;
        float bottom=1080f-1080f*(1-scale)/2;

        float translateX=0;
        float translateY=0;
        // Mode 7 clamps only x and mode 6 only y; the other axis keeps its scaled position.
        if(scaleType==7) {
            if ((getCenterX() < 540) && (mDrawRect.left < left)) {
                translateX = left - mDrawRect.left;
            } else if (getCenterX() > 540 && (mDrawRect.right > right)) {
                translateX = right - mDrawRect.right;
            }
        }
        if(scaleType==6) {
            if ((getCenterY() < 540 && mDrawRect.top < top)) {
                translateY = top - mDrawRect.top;
            } else if (getCenterY() > 540 && (mDrawRect.bottom > bottom)) {
                translateY = bottom - mDrawRect.bottom;
            }
        }
        calculateCenterX(translateX);
        calculateCenterY(translateY);


        matrixScale.postTranslate(translateX,translateY);

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);
        drawPath.computeBounds(mDrawRect, true);


        mPathBlockBoarder.reset();
        mPathBlockBoarder.addPath(drawPath);
    }

    /**
     * 重建路径边框：
     */
    private void rebuildScalePathAboutCentroid(float scale) {
        float newScale=scale;

        Path drawPath = new Path();

        Matrix matrixScale = new Matrix();

        int proportionW=(getCenterX()-540);
        int proportionH=(getCenterY()-540);
        float targetCenterX=540;
        float targetCenterY=540;
        if(proportionW!=0||proportionH!=0) {
            float srcSquareInstance = (float) Math.sqrt(proportionW * proportionW + proportionH * proportionH);
            float shouldInstance= srcSquareInstance * newScale;
            float scaledW = shouldInstance / srcSquareInstance * proportionW;
            float scaledH = shouldInstance / srcSquareInstance * proportionH;

            float offsetCenterX = targetCenterX + scaledW;
            float offsetCenterY = targetCenterY + scaledH;
        }

        // 实际以多边形质心为缩放中心
        PointF centerPoint=computeCentroid();
        targetCenterX=centerPoint.x;
        targetCenterY=centerPoint.y;

        matrixScale.postScale(newScale,newScale,targetCenterX,targetCenterY);

        drawPath.reset();
        drawPath.addPath(srcPath, matrixScale);

        // The icon center is the centroid cut to ints; this mode adds no translation.
        this.calculateCenterX=(int)targetCenterX;
        this.calculateCenterY=(int)targetCenterY;

        drawPath.computeBounds(mDrawRect, true);


        mPathBlockBoarder.reset();
        mPathBlockBoarder.addPath(drawPath);
    }

    /**
     * Plain mean of the saved vertices, not an area centroid: (0,0), (100,0), (100,100), (0,100)
     * give (50,50). An empty list divides 0 by 0 and gives NaN.
     */
    private PointF computeCentroid(){
        PointF centroid=new PointF();
        centroid.x=0;
        centroid.y=0;
        for(Point p:srcPoints){
            centroid.x+=p.x;
            centroid.y+=p.y;
        }
        centroid.x/=srcPoints.size();
        centroid.y/=srcPoints.size();
        return centroid;
    }

    public float getMinScaleRatio(){
        // 1 minus short side over long side: 600×300 gives 0.5 and a square gives 0.
        return srcBlockRect.width()>srcBlockRect.height()?1-srcBlockRect.height()/(srcBlockRect.width()+0f):1-srcBlockRect.width()/(srcBlockRect.height()+0f);
    }

    public void setMinLength(MinLength minLength) {
        this.minLength=minLength;
    }

    public MinLength getBlockMinLength(){
        MinLength minBlockLength=new MinLength();
        // Reports this block's shorter side and its axis; a square reports Width.
        if(srcBlockRect.width()>srcBlockRect.height()){
            minBlockLength.type=Length.Height;
            minBlockLength.length=srcBlockRect.height();

        }else{
            minBlockLength.type=Length.Width;
            minBlockLength.length=srcBlockRect.width();

        }
        return minBlockLength;
    }

    /**
     * 绘画空边框
     */
    private void drawEmptyBoarder(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getBoarderWidth());
        paint.setColor(context.getResources().getColor(R.color.empty_block_border_color));

        // 6-pixel dashes and 2-pixel gaps starting 1 pixel into the pattern; ComposePathEffect
        // applies the inner corner rounding first, then dashes the rounded outline.
        PathEffect outerpe=new DashPathEffect(new float[]{6, 2, 6, 2}, 1);
        PathEffect innerpe=new CornerPathEffect(getRectRound());
        ComposePathEffect composePathEffect=new ComposePathEffect(outerpe,innerpe);
        paint.setPathEffect(composePathEffect);
        canvas.drawPath(mPathBlockBoarder, paint);
        paint.setPathEffect(null);
    }


    /**
     * 判断点是否在块内，非规则图形：采用region
     */
    @Override
    public boolean contains(float x, float y) {
        Region re = new Region();
        // The clip region is mDrawRect cut to ints, so the test follows the current scaled path; x
        // and y are truncated too.
        re.setPath(mPathBlockBoarder, new Region((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom));
        // 点是否在区域内
        return re.contains((int) x, (int) y);

    }


    public float getRectRound() {
        return rectRound;
    }

    public void setRectRound(float rectRound) {
        this.rectRound = rectRound;
    }





    @Override
    public void setJigsawBitmap(String imagePath) {
        super.setJigsawBitmap(imagePath);
        // Rebuilds the matrix once the new image is set.
        buildMatrix();
    }

    public void setScaleType(int scaleType){
        this.scaleType=scaleType;
    }

    @Override
    public void scaleBlock(float scale) {
        // Mode 1 passes the scale through getRealScale first; the other modes take it as given.
        switch (scaleType){
            case 1:
                rebuildScalePath(getRealScale(scale));
                break;
            case 2:
                rebuildScalePathAboutRectCenter(scale);
                break;
            case 3:
                rebuildScalePathAboutCenter(scale);
                break;
            case 4:
                rebuildScalePathToFrame(scale);
                break;
            case 5:
                rebuildScalePathInsideFrame(scale);
                break;
            case 6:
                rebuildScalePathInsideFrameOnOneAxis(scale,scaleType);
                break;
            case 7:
                rebuildScalePathInsideFrameOnOneAxis(scale,scaleType);
                break;
            case 8:
                rebuildScalePathAboutCentroid(scale);
                break;
        }
    }

    /**
     * Draws the path with a centered black shadow of blur radius shadowWidth, using the
     * rounded-corner effect.
     */
    private void drawPathShadow(float shadowWidth,Canvas c,Paint paint){
        paint.reset();
        paint.setPathEffect(new CornerPathEffect(getRectRound()));
        paint.setAntiAlias(true);
        paint.setShadowLayer(shadowWidth,0,0,Color.BLACK);
        c.drawPath(mPathBlockBoarder,paint);
    }

    /**
     * Strokes the outline with width 2.8 + shadowWidth, a radial gradient and a blur of the same
     * radius. The gradient is centered on mDrawRect with the longer side as radius: transparent at
     * the center, dark gray at 1 − shadowWidth/longer side, transparent at the edge. A 400 side
     * and shadow 20 put the gray at 0.95.
     */
    private void drawPathShadowNew(float shadowWidth,Canvas c,Paint paint){
        paint.reset();
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeMiter(90);

        paint.setStrokeWidth(2.8f+shadowWidth);
        float rectRound= getRectRound();
         paint.setPathEffect(new CornerPathEffect(rectRound));
        paint.setAntiAlias(true);

        Shader shaderCircle=new RadialGradient(mDrawRect.width()/2f+mDrawRect.left, mDrawRect.height()/2f+mDrawRect.top
                ,mDrawRect.width()>mDrawRect.height()?mDrawRect.width():mDrawRect.height(),new int[]{Color.TRANSPARENT,Color.DKGRAY,Color.TRANSPARENT},
                new float[]{0,1f-shadowWidth/ (mDrawRect.width()>mDrawRect.height()?mDrawRect.width():mDrawRect.height()),1}, Shader.TileMode.CLAMP);
        paint.setShader(shaderCircle);



        Log.e("pointjigsawblock","...shadowwidth="+shadowWidth);
        BlurMaskFilter maskfilter=new BlurMaskFilter(2.8f+shadowWidth, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(maskfilter);
        c.drawPath(mPathBlockBoarder,paint);
    }

    /**
     * Which side a MinLength refers to; getBlockMinLength and the mode 1 scaling branch on it.
     */
    public enum Length{
        Width,Height
    }
}
