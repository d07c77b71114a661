/*
 * Notified with a stream handle and its new VODTypeEnum state, without an error code.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.VODTypeEnum;

/**
 * 播放器的流状态变化
 */
public interface IMediaStreamStateListener {
    void onMediaStreamState(int streamId, VODTypeEnum vodType);
}
