package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.config.RecordBean;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 录像列表的回调
 */
public interface IRecordListCallback extends IBaseCallback {
    /**
     * @param recordList 录像列表
     */
    void onSuccess(@Nullable List<RecordBean> recordList);
}
