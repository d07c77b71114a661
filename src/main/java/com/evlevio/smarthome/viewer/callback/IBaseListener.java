package com.evlevio.smarthome.viewer.callback;

/**
 * Base of the notice listeners
 */
public interface IBaseListener {
}
