package com.evlevio.smarthome.viewer.callback;

/**
 * What a player's renderer reports while its stream brings no pictures.
 */
public interface Callback {
    /**
     * notFrameCount: the render ticks in a row that brought no new picture.
     */
    void onCallback(int notFrameCount);
}
