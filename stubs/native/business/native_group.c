/* Stand-in for NativeGroup (com.hm.saas.nativeimpl): the group lists of the logged-in user, read
 * from the miniature cloud state that native_user.c keeps (groups, members, devices, modules). */
#include "standin.h"

/* in native_user.c */
jobject saas_group_list(JNIEnv *env);
jobject saas_group_user_list(JNIEnv *env);
jobject saas_group_device_list(JNIEnv *env);
jobject saas_owner_module_list(JNIEnv *env);

#define GROUP(ret, name) JNIEXPORT ret JNICALL Java_com_hm_saas_nativeimpl_NativeGroup_##name(JNIEnv *env, jobject self)

GROUP(jint, init) { return 0; }

GROUP(jint, destroy) { return 0; }

/* List<GroupBean>: top-level groups, sub-groups in sonGroupList */
GROUP(jobject, getGroupList) { return saas_group_list(env); }

/* List<GroupUserBean>: every member of the groups, with his accounts and groups */
GROUP(jobject, getGroupUserList) { return saas_group_user_list(env); }

/* List<GroupDeviceBean>: the devices of all the groups, each with its groupId */
GROUP(jobject, getGroupDeviceList) { return saas_group_device_list(env); }

/* List<InnerIoTBean>: the user's own modules */
GROUP(jobject, getOwnerModuleList) { return saas_owner_module_list(env); }
