package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.bean.BLEModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * add device callback
 */
public interface IAddDeviceCallback {

    /**
     * when add device success
     */
    void onAddDeviceSuccess(@Nullable BLEModel model, @Nullable String qrCode);


    /**
     * when device bind success
     */
    void onDeviceBindSuccess(@Nullable BLEModel model, @Nullable String deviceId);

    /**
     * when error
     */
    void onError(@Nullable BLEModel model, @NotNull String msg);

    /**
     * when status change
     */
    void onBleDeviceStatusChanged(@Nullable BLEModel model);

    /**
     * onAddedBySelf
     */
    void onAddedBySelf(@Nullable BLEModel model, @Nullable String msg1, @Nullable String msg2, @Nullable String msg3);

    /**
     * onAddedByOther
     */
    void onAddedByOther(@Nullable BLEModel model, @Nullable String msg1, @Nullable String msg2, @Nullable String msg3);
}
