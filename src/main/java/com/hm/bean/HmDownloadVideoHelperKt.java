/*
 * Two folder-name string constants. Because they are compile-time constants, callers inline them,
 * so a changed value needs those callers recompiled.
 */
package com.hm.bean;

import org.jetbrains.annotations.NotNull;

public final class HmDownloadVideoHelperKt {
    @NotNull
    public static final String download_cloud_path = "downLoadedCloudVideo";
    @NotNull
    public static final String download_record_path = "downLoadedSDCardVideo";
}
