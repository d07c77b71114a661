/*
 * Wraps a mutable AlbumInfo list that logs its contents and fills itself with defaults when read
 * empty.
 */
package com.hm.bean

import com.hm.utils.HmLogUtils

data class AlbumPropInfo(
var AlbumList:MutableList<AlbumInfo> = ArrayList()
) {

fun getAlbumInfoList(): MutableList<AlbumInfo> {
    HmLogUtils.d("AlbumPropInfo", "AlbumList.size:${AlbumList.size}")
    for (i in AlbumList) {
        HmLogUtils.d("AlbumPropInfo", "AlbumList==type::${i.AlbumType},openflag:${i.OpenFlag}")
    }
    // The four defaults are added to the stored list itself, so later calls return them as well.
    if (AlbumList.size == 0) {
        AlbumList.add(AlbumInfo("1"))
        AlbumList.add(AlbumInfo("3"))
        AlbumList.add(AlbumInfo("2"))
        AlbumList.add(AlbumInfo("4"))
    }
    return AlbumList
}
}
