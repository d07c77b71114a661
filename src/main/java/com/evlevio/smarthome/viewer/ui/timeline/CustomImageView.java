/*
 * An ImageView whose drawing catches any exception thrown by the standard ImageView drawing, logs
 * it with the class name as tag and prints the stack trace, so a failing draw skips that frame
 * instead of escaping onDraw.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evlevio.smarthome.viewer.api.ZJLog;

public class CustomImageView extends ImageView {

    private final String TAG = CustomImageView.class.getSimpleName();

    public CustomImageView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The catch covers all Exception subtypes but not Errors, which still propagate.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            ZJLog.e(TAG, "onDraw error:" + e.toString());
            e.printStackTrace();
        }
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
