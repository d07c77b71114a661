package com.hm.saas.bean

/**
 * 分组用户：一个用户及其账号和所在的分组。
 */
data class GroupUserBean(
    var userId: String = "",
    var nickName: String = "",
    var accountList: List<GroupAccountBean> = ArrayList(),//联系人账号列表
    var groupIdList: List<GroupIdBean> = ArrayList()//所在分组及加入时间
)
