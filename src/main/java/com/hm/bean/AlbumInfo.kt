/*
 * Holds an album type code and open flag, and maps the code to a package enum and a sort index.
 */
package com.hm.bean

import com.evlevio.smarthome.viewer.constant.ChargePackageTypeEnum

data class AlbumInfo(
    var AlbumType: String = "0",
    var OpenFlag: String = "0"
) {

    /**
     * Any code other than "1" to "4", including the default "0", gives UNKNOWN.
     */
    val packageType: ChargePackageTypeEnum
        get() {
            return when (AlbumType) {
                "1" -> ChargePackageTypeEnum.ALBUM_NORMAL
                "3" -> ChargePackageTypeEnum.ALBUM_KIDS
                "2" -> ChargePackageTypeEnum.ALBUM_OLD_MAN
                "4" -> ChargePackageTypeEnum.ALBUM_PETS
                else -> ChargePackageTypeEnum.UNKNOWN
            }
        }

    /**
     * The order does not follow the code: "3" ranks second, "2" third, and unknown codes give -1.
     */
    val index: Int
        get() {
            return when (AlbumType) {
                "1" -> 1
                "3" -> 2
                "2" -> 3
                "4" -> 4
                else -> -1
            }
        }



    override fun toString(): String {
        return "AlbumInfo:AlbumType=$AlbumType,OpenFlag:$OpenFlag,index:$index"
    }

}
