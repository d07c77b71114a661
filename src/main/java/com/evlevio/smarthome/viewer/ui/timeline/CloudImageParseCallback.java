/*
 * Takes the bitmaps that native parsing decodes from one downloaded face-event image and puts them
 * into that event's timeline views. It reaches the views through the LocalImageCallback that
 * started the decode.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.graphics.Bitmap;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;

import java.util.List;

public class CloudImageParseCallback implements NativeInternal.IParseCloudImageCallback {
    public final LocalImageCallback localCallback;
    public CloudImageParseCallback(final LocalImageCallback callback) {
        this.localCallback = callback;
    }

    @Override
    public void onSuccess2(List<Bitmap> bitmapList) {//封装的c++将人脸图转成bitmap
        if (bitmapList == null || bitmapList.size() == 0) {
            return;
        }
        // The first bitmap fills the face view that already exists. completeFaceImageView adds
        // views only when more than one bitmap arrives.
        localCallback.info.faceViews.get(0).setImageBitmap(bitmapList.get(0));//第一张是告警图
        if (bitmapList.size() == 1) {
            return;
        }
        localCallback.timeLineView.completeFaceImageView(localCallback.info, bitmapList);
    }

    @Override
    public void onFailure() {
    }
}
