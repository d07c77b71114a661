/*
 * Data holder that pairs an event ID with an open flag, both strings.
 */
package com.hm.bean

data class AlbumEventInfo(
    var EventID: String = "-1",
    var OpenFlag: String = "0"
) {

    override fun toString(): String {
       return "AlbumEventInfo(EventID=$EventID, OpenFlag=$OpenFlag)"
    }
}
