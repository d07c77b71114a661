/*
 * Draws a download-range marker: a filled bar that starts at a fixed baseline just below the
 * vertical centre and ends at an offset set by the start and end positions, with a duration label
 * and an edge line. Callers set the start position, the duration and then the end position,
 * because only setDownloadEndPos and reset trigger a redraw. The size fields come from
 * onSizeChanged and are zero before the first layout, so nothing visible is drawn until then.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.evlevio.smarthome.viewer.R;

public class DownloadView extends View {

    public Paint barPaint;
    public Paint textPaint;
    public Paint linePaint;
    public float downloadStartPos;
    public float downloadEndPos;
    public int viewWidth;
    public int viewHeight;
    public String durationText;
    public String tag = DownloadView.class.getSimpleName();

    public DownloadView(Context context) {
        super(context);
        initPaints();
    }

    public void reset(){
        downloadStartPos = 0 ;
        downloadEndPos = 0 ;
        durationText = "";
        invalidate();
    }

    public final void initPaints() {
        // Software rendering is set before any paint is created.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        barPaint = new Paint();
        textPaint = new Paint();
        linePaint = new Paint();
        barPaint.setColor(getResources().getColor(R.color.x));
        textPaint.setColor(getResources().getColor(R.color.K));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.N6));
        linePaint.setColor(getResources().getColor(R.color.K));
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.g));
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //设置矩形背景
        float midPointY = viewHeight / 2.0F + getResources().getDimensionPixelSize(R.dimen.d5);
        float endPointY = downloadStartPos - downloadEndPos + midPointY;
        canvas.drawRect(0, midPointY, viewWidth, endPointY, barPaint);
        if (!TextUtils.isEmpty(durationText)) {
            int sub = (int) Math.abs(endPointY - midPointY);
            float textY;
            // A short bar cannot hold the label, so the text goes above the upper edge by
            // dimension l5. Otherwise it sits 3/5 of the way into the bar: midPointY 100,
            // endPointY 40 gives sub 60 and textY 36 + 40 = 76.
            if (sub < getResources().getDimensionPixelSize(R.dimen.p1)) {
                textY = (midPointY > endPointY) ? endPointY - getResources().getDimensionPixelSize(R.dimen.l5) : midPointY - getResources()
                        .getDimensionPixelSize(R.dimen.l5);
            } else {
                textY = (midPointY > endPointY) ? sub * 3 / 5f + endPointY : sub * 3 / 5f + midPointY;
            }
            canvas.drawText(durationText, 2 * viewWidth / 5f, textY, textPaint);
            //设置时间文字
        }

        //设置线条
        if (midPointY != endPointY) {
            canvas.drawLine(0, endPointY, viewWidth, endPointY, linePaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        Log.e(tag, "onSizeChanged: width:" + viewWidth + ",height:" + viewHeight);
    }

    public void setDownloadEndPos(float endPosi) {
        downloadEndPos = endPosi;
        Log.e(tag, "setDownloadEndPos endPos:" + endPosi);
        invalidate();
    }

    public void setDownloadStartPos(float startPos) {
        downloadStartPos = startPos;
        Log.e(tag, "setDownloadStartPos startPos:" + startPos);
    }

    /**
     * Converts milliseconds to minutes and seconds and drops whole hours. For example, 3,725,000
     * ms is 3725 s, which gives sec 5 and min 62 % 60 = 2. It does not invalidate, so the text
     * appears on the next redraw.
     */
    public void setDuration(long duration) {
        int second = (int) (duration / 1000);
        int sec = second % 60;
        int min = second / 60 % 60;
        durationText = String.format(getResources().getString(R.string.f0), min, sec);
    }
}
