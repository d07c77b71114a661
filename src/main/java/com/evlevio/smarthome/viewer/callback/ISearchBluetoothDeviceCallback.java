package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.BLEModel;
import com.evlevio.smarthome.viewer.constant.ErrorEnum;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * search bluetooth device callback
 */
public interface ISearchBluetoothDeviceCallback {
    /**
     * on search result
     *
     * @param deviceList 设备列表
     * @param errorEnum  错误码
     */
    void onSearchResult(@NotNull ErrorEnum errorEnum, @NotNull List<BLEModel> deviceList);
}
