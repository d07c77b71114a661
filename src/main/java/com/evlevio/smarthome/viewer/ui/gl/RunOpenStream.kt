/*
 * Opens the given stream index on the manager, always passing false.
 */
package com.evlevio.smarthome.viewer.ui.gl

private suspend fun runOpenStream(manager: YPStreamManagerV2, streamIndex: Int) {
    manager.openStream(streamIndex, false)
}
