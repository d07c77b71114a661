package com.evlevio.smarthome.viewer.bean.config;

import com.evlevio.smarthome.viewer.constant.VideoEncTypeEnum;

/**
 * 本地录像文件参数，由 native 层创建。
 */
public class LocalFileParam {

    /**
     * 视频编码类型
     */
    private int encType;

    public LocalFileParam() {
    }

    /**
     * The raw int is mapped on each call; a value no constant carries reads as UNKNOWN.
     */
    public VideoEncTypeEnum getEncType() {
        for (VideoEncTypeEnum type : VideoEncTypeEnum.values()) {
            if (type.intValue() == encType) {
                return type;
            }
        }
        return VideoEncTypeEnum.UNKNOWN;
    }
}
