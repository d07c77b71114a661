/*
 * Notifies the optional listener with the manager's mStreamId; with a null listener nothing
 * happens.
 */
package com.evlevio.smarthome.viewer.ui.gl

import com.evlevio.smarthome.viewer.ui.optimize.OnCreateStreamListener

private suspend fun notifyRealTimeStreamCreated(
    onCreateStreamListener: OnCreateStreamListener?,
    manager: YPStreamManagerV2,
) {
    onCreateStreamListener?.onCreateStream(manager.mStreamId)
}
