/*
 * Plain listener, unlike the IBaseCallback ones, reporting a group ID and which GroupConfigType
 * item changed.
 */
package com.hm.saas.callback;

import com.hm.saas.constant.GroupConfigType;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Description：设备分享分组项修改的回调接口
 * <p></p>
 */
public interface IGroupItemChangedListener {

    void onGroupItemChanged(@NotNull String groupId, @NotNull GroupConfigType itemType);
}
