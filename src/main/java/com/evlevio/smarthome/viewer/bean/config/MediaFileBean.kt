/*
 * Holds a single media file path behind the filePath property and compares instances by that path,
 * with hashCode taken from the same string so that equal beans hash alike.
 */
package com.evlevio.smarthome.viewer.bean.config

class MediaFileBean {
    // Exposed as filePath, stored in the fileName field
    var filePath: String
        get() = fileName
        set(filePath) {
            fileName = filePath
        }

    private var fileName = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaFileBean) return false

        if(filePath != other.filePath) return false
        return true
    }

    override fun hashCode(): Int = filePath.hashCode()
}
