/*
 * Bridges a local image download to native parsing. Once the device image for a face event has a
 * path, NativeInternal.parseCloudImage decodes it, and the CloudImageParseCallback it receives
 * reads this object's view and event info.
 */
package com.evlevio.smarthome.viewer.ui.timeline;

import android.text.TextUtils;

import com.evlevio.smarthome.viewer.business.impl.NativeInternal;
import com.evlevio.smarthome.viewer.callback.IImageLocalCallback;

public class LocalImageCallback implements IImageLocalCallback {
    public final TimeLineView.EventImageInfo info;
    public final TimeLineView timeLineView;

    public LocalImageCallback(final TimeLineView timeLineView, final TimeLineView.EventImageInfo info) {
        this.timeLineView = timeLineView;
        this.info = info;
    }

    @Override
    public void onError(int errCode) {
    }

    @Override
    public void onSuccess(String imagePath) {
        // A null or empty path stops here, so the face views keep the image they were created
        // with.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        NativeInternal.getInstance().parseCloudImage(imagePath, new CloudImageParseCallback(this));
    }
}
