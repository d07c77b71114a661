/*
 * Holds a time label with its drawing position and a deletable flag.
 */
package com.evlevio.smarthome.viewer.ui.playback.data

data class DrawTimeText(var timeText: String, var x: Float, var y: Float, var canDelete: Boolean)
