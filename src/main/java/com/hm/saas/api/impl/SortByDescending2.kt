package com.hm.saas.api.impl

import com.hm.saas.bean.SaasDeviceBean

/**
 * Orders shared devices by joinTime, newest first.
 */
class SortByDescending2 : Comparator<SaasDeviceBean> by SortByDescending1()
