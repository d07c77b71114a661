/*
 * Parcelable tree of groups in which each group carries its ids, owner and counts, and nests child
 * groups in sonGroupList, which is parcelled recursively because it holds GroupBean items.
 */
package com.hm.saas.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * With the defaults, an instance built without arguments is a leaf group whose sonGroupList is
 * empty.
 */
@Parcelize
data class GroupBean(
    val createGroupByService: Boolean = false,//由服务创建的群分组
    val groupId: String = "",//分组Id
    val groupToken: String = "",//分组服务器Key
    var groupName: String = "",//分组名称
    val ownerId: String = "",//所有者Id
    var ownerNickName: String = "",//所有者昵称
    val groupCreateTime: String = "",//分组创建时间
    var deviceNum: Int = 0,//设备数量
    var userNum: Int = 0,//成员数量
    var sonGroupList: List<GroupBean> = ArrayList()//子分组列表
) : Parcelable
