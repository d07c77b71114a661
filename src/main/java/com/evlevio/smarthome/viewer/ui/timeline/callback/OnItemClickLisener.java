package com.evlevio.smarthome.viewer.ui.timeline.callback;

/**
 * A tap on one item of a popup list, with the item and a number; onFinishWindow closes the popup.
 */
public interface OnItemClickLisener<T> {
    void onItemClick(T item, int pos);

    void onFinishWindow();
}
