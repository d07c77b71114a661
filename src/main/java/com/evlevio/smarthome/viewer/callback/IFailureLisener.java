/*
 * Receives a FunctionFailureEnum naming which player operation could not run.
 */
package com.evlevio.smarthome.viewer.callback;

import com.evlevio.smarthome.viewer.constant.FunctionFailureEnum;

/**
 * 播放器上的操作无法执行时的提示
 */
public interface IFailureLisener {
    void failureAlert(FunctionFailureEnum failure);
}
