/*
 * Holds a cloud service package name, its language and its poid, and takes its identity from the
 * poid alone.
 */
package com.evlevio.smarthome.viewer.function.queryCloudPackage

import androidx.annotation.Keep

@Keep
class CloudServiceNameBean {
    var cloudServiceName: String = "" //套餐名称
    var language: String = ""
    var poid: String = "" //套餐唯一标识

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CloudServiceNameBean

        // Only poid is compared, so two beans with the same poid but different names or languages
        // are equal, which matches hashCode.
        if (poid != other.poid) return false

        return true
    }

    override fun hashCode(): Int {
        return poid.hashCode()
    }

    override fun toString(): String {
        return "CloudServiceNameBean(cloudServiceName='$cloudServiceName', language='$language', poid='$poid')"
    }

}
