package com.hm.pass.callback;

import com.evlevio.smarthome.viewer.callback.IBaseCallback;

public interface IGetTFCardInfoCallback extends IBaseCallback {
    /**
     * 获取TF卡信息
     *
     * @param freeSpace  剩余空间
     * @param usedSpace  已用空间
     * @param totalSpace 总空间
     */
    void onSuccess(int freeSpace, int usedSpace, int totalSpace);
}
