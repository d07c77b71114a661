/*
 * Wraps an event as a multi-type list item with a selection flag.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evlevio.smarthome.viewer.bean.config.EventBean

data class HourEventModel(val eventBean: EventBean, val hour: Int = -1, var isSelected: Boolean = false) : MultiItemEntity {
    /**
     * An hour of -1 (the default) gives type 0, and any other hour gives type 1.
     */
    override val itemType: Int = if (hour == -1) 0 else 1
}
