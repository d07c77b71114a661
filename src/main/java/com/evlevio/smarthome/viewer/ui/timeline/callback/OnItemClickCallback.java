package com.evlevio.smarthome.viewer.ui.timeline.callback;

/**
 * A tap on one item of a list, with the item.
 */
public interface OnItemClickCallback<T> {
    void onItemClick(T item);
}
