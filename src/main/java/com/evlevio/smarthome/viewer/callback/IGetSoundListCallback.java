package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.RingFileBn;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * sound list callback
 */
public interface IGetSoundListCallback extends IBaseCallback {
    /**
     * 铃声列表
     *
     * @param sdCardTotal 总空间
     * @param used        已用空间
     */
    void onGetSoundList(int sdCardTotal, int used, @Nullable List<RingFileBn> list);
}
