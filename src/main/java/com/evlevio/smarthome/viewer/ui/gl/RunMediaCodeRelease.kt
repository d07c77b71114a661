/*
 * Suspending entry point that only delegates to the manager's mediaCodeRelease.
 */
package com.evlevio.smarthome.viewer.ui.gl

private suspend fun runMediaCodeRelease(manager: YPStreamManagerV2) {
    manager.mediaCodeRelease()
}
