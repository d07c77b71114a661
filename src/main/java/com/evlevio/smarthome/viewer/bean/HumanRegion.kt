package com.evlevio.smarthome.viewer.bean

import androidx.annotation.Keep

/**
 * Human region info of a stream, filled by NativeMediaPlayer.getStreamRegionInfByTimeStamp.
 */
@Keep
class HumanRegion
