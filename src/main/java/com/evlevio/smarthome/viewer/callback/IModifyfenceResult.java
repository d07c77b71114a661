package com.evlevio.smarthome.viewer.callback;

/**
 * 添加电子围栏的回调
 */
public interface IModifyfenceResult extends IBaseCallback {
    /**
     * @param fenceId 围栏ID
     */
    void onSuccess(int fenceId);
}
