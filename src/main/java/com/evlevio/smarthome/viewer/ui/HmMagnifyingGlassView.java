/*
 * Image view that shows an enlarged patch of a bitmap around a chosen point, overlaid with a
 * crosshair and a small centre circle. setBitmap or invalidatePart supply the bitmap, and onLayout
 * scales it to the view size and recentres the point. Once invalidatePart has run, onDraw blends
 * the crop into an offscreen layer with a PorterDuff mode before drawing the crosshair; before
 * then it draws the bitmap unscaled at the origin. x, y, bm and isScale are shared across these
 * calls, so a layout pass after invalidatePart moves the point back to the centre.
 */
package com.evlevio.smarthome.viewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class HmMagnifyingGlassView extends AppCompatImageView {

    private static final float DEFAULT_LINE_WIDTH = 1;

    /**
     * As an ARGB int, -1 is opaque white, the crosshair's default colour.
     */
    private static final int ANCHOR_POINT_DEFAULT_FILL_COLOR = -1;

    private Paint mPointLinePaint;
    private float mDensity;

    private String log_tag = "HmMagnifyingGlassView";

    private int mPointLineColor = ANCHOR_POINT_DEFAULT_FILL_COLOR;
    /**
     * The stroke width set from this is replaced by 1dp in initPaint.
     */
    private float mPointWidth = DEFAULT_LINE_WIDTH;
    private Paint mBitPaint;
    private int viewW;
    private int viewH;
    private Rect mSrcRect;
    private Rect mDestRect1;
    private int x;
    private int y;


    public HmMagnifyingGlassView(Context context) {
        super(context);
        initPaint();
    }

    public HmMagnifyingGlassView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HmMagnifyingGlassView(Context context, int defStyleAttr, int defStyleRes) {
        // The style arguments are not passed on, so this behaves like the one-argument
        // constructor.
        super(context);
        initPaint();
    }
    /**
     * Applied when the bitmap is drawn over the filled layer; with SRC_IN the bitmap shows only
     * where that layer is opaque.
     */
    PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
    public void setType( PorterDuff.Mode _mode){
        this.mode = _mode;
    }

    private float dp2px(float dp){
        // Unrounded, and it depends on mDensity, which initPaint sets before its first call.
        return dp * mDensity;
    }



    /**
     * This recentres x and y, so it discards the point given to invalidatePart. It skips scaling
     * until viewW and viewH are above zero because createScaledBitmap rejects zero sizes.
     */
    private void getBitmap(){
        x = viewW /2;
        y = viewH /2;

        if(bm!=null && viewW > 0 && viewH > 0) {
            int h = bm.getHeight();
            int w = bm.getWidth();
            new StringBuilder().append("getBitmap==bitmap==h:").append(h).append("//w:").append(w);
            new StringBuilder().append("getBitmap==View==viewW:").append(viewW).append("//viewH:").append(viewH);

            Bitmap bitmap =
                    Bitmap.createScaledBitmap(Bitmap.createBitmap(bm, 0, 0, w, h), viewW, viewH, true);
            bm = bitmap;
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaint(){
        mDensity = getResources().getDisplayMetrics().density;
        // Replaces the field's initial 10 with 5dp, so at density 2 the crosshair gap is 10px.
        offset=dp2px(5);

        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);

        mPointLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointLinePaint.setColor(mPointLineColor);
        mPointLinePaint.setStrokeWidth(mPointWidth);
        mPointLinePaint.setStyle(Paint.Style.STROKE);
        mPointLinePaint.setStrokeWidth(dp2px(1));
    }

    Bitmap bm;
    public void invalidatePart(Bitmap bitmap, int pointX, int pointY,boolean isInit) {
        // A new bitmap is taken only when none is held or isInit is true; otherwise only the point
        // moves. A null bitmap with isInit true clears bm.
        if(bm==null||isInit) {
            if(bitmap!=null){
                new StringBuilder().append("Hm:bmW:").append(bitmap.getWidth()).append("//bmH:").append(bitmap.getHeight());
            }

            bm = bitmap;
        }
        // Never reset to false, so after the first call every draw takes the magnified path.
        isScale = true;
        new StringBuilder().append("Hm:pointX:").append(pointX).append("//pointY:").append(pointY);

        this.x = pointX;
        this.y = pointY;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        new StringBuilder().append("onDraw================isScale:").append(isScale);

        new StringBuilder().append("HmM:w=").append(getWidth()).append("//h=").append(getHeight());
        if(bm!=null) {
            new StringBuilder().append("onDraw:HmM:bm=").append(bm.getWidth()).append("//h=").append(bm.getHeight());

                if (isScale) {
                    // Crop of 200×140 around the point, 100px above it and 40px below; for a point
                    // at (300,200) this gives Rect(200,100,400,240), stretched over the whole
                    // view.
                    mSrcRect = new Rect(x - 100, y - 100, x + 100, y + 40);
                    mDestRect1 = new Rect(0, 0, getWidth(), getHeight());
                    // The offscreen layer makes the xfermode combine only with the rectangle drawn
                    // next, not with content already on the canvas.
                    int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                    // Fills the view with mBitPaint's colour to give SRC_IN an opaque destination.
                    canvas.drawRect(new RectF(mDestRect1), mBitPaint);
                    mBitPaint.setXfermode(new PorterDuffXfermode(mode));
                    canvas.drawBitmap(bm, mSrcRect, mDestRect1, mBitPaint);
                    // Cleared so that later draws with this paint, including the unscaled path,
                    // blend normally.
                    mBitPaint.setXfermode(null);
                    canvas.restoreToCount(saveCount);
                } else {
                    // Reached only before the first invalidatePart, and draws bm unscaled at the
                    // origin.
                    canvas.drawBitmap(bm, 0, 0, mBitPaint);
                }




        }

        new StringBuilder().append("HmM00:offset:").append(offset);
        new StringBuilder().append("HmM1111:getHeight()/2:").append(getHeight()/2);
        new StringBuilder().append("HmM2222:(getWidth()/2 -offset):").append(getWidth()/2 -offset);
        new StringBuilder().append("HmM333:(getWidth()/2 + offset):").append(getWidth()/2 +offset);
        new StringBuilder().append("HmM4444:getHeight()/2 - offset:").append(getHeight()/2 - offset);
        new StringBuilder().append("HmM5555:getHeight()/2 + offset:").append(getHeight()/2 + offset);

        //绘制居中的白色准心
        canvas.drawLine(0, getHeight()/2, getWidth()/2 - offset, getHeight()/2, mPointLinePaint);
        canvas.drawLine(getWidth()/2 + offset, getHeight()/2, getWidth(), getHeight()/2, mPointLinePaint);
        canvas.drawLine(getWidth()/2, 0, getWidth()/2, getHeight()/2 - offset, mPointLinePaint);
        canvas.drawLine(getWidth()/2, getHeight()/2 +offset, getWidth()/2, getHeight(), mPointLinePaint);
        //要实现该线宽的效果  对Paint 的样式和线宽需要调整
        canvas.drawCircle(getWidth()/2, getHeight()/2, offset, mPointLinePaint);
        // Runs after the magnifier and crosshair, so the ImageView's own drawable is painted on
        // top of them.
        super.onDraw(canvas);

        new StringBuilder().append("onDraw======stop==========isScale:").append(isScale);
    }

    private float offset = 10;// 画十字架的偏移量

    private boolean isScale = false;
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        new StringBuilder().append("onLayout================isScale:").append(isScale);
        new StringBuilder().append("onLayout==changed:").append(changed).append(",left:").append(left).append(",top:").append(top)
                .append(",right:").append(right).append(",bottom:").append(bottom);

        // Taken from the layout bounds on every pass, so getBitmap scales bm to the current size
        // before the parent lays out.
        viewW = right-left;
        viewH = bottom-top;

        new StringBuilder().append("onLayout==View==viewW:").append(viewW).append("//viewH:").append(viewH);
        getBitmap();
        super.onLayout(changed, left, top, right, bottom);
        new StringBuilder().append("onLayout=======stop=========isScale:").append(isScale);
    }


    /*********** set/get ****************/
    public void setBitmap(Bitmap bitmap) {
        new StringBuilder().append("setBitmap==viewW:").append(viewW).append("//viewW:").append(viewH)
                .append("//isScale:").append(isScale);
        // Scaled at once if the view has already been laid out; otherwise the next onLayout scales
        // it.
        this.bm = bitmap;
        getBitmap();
    }

}
