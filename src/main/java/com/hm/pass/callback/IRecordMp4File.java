package com.hm.pass.callback;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike most callbacks in this package, this one does not extend IBaseCallback.
 */
public interface IRecordMp4File {
    /**
     * 录制mp4文件回调
     *
     * @param code      结果码
     * @param mp4Path   mp4文件保存路径
     */
    void recordMp4File(int code, @NotNull String mp4Path);
}
