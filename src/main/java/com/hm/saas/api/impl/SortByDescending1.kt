package com.hm.saas.api.impl

import com.hm.saas.bean.SaasDeviceBean

/**
 * Orders owned devices by joinTime, newest first.
 */
class SortByDescending1 : Comparator<SaasDeviceBean> {
    override fun compare(a: SaasDeviceBean, b: SaasDeviceBean): Int {
        return compareValues(b.joinTime, a.joinTime)
    }
}
