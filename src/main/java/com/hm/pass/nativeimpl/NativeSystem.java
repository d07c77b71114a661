/*
 * JNI bridge, reached through the single INSTANCE, for system-level setup. It takes log and file
 * paths, language, network type, sign-service base URLs, tokens and auth info, then handles start
 * in PaaS or SaaS mode and teardown. Every setter returns an int status, and getSaasSignAddress
 * returns a non-null String.
 */
package com.hm.pass.nativeimpl;

import org.jetbrains.annotations.NotNull;

public final class NativeSystem {
    private NativeSystem(){}
    public final static NativeSystem INSTANCE=new NativeSystem();
    public final native int init(@NotNull String logPath,@NotNull String filePath);
    public final native int setLanguage(int language);
    public final native int setNetWorkType(int networkType);
    public final native int setPassSignAddress(@NotNull String baseURL);
    public final native int setSassSignAddress(@NotNull String baseURL);
    public final native int setAccessToken(@NotNull String token);
    public final native int setAuthInfo(@NotNull String info, @NotNull String userId);
    public final native int setPaasTokenType(int type);
    public final native int start(boolean isSaas);
    public final native int destroy();
    @NotNull
    public final native String getSaasSignAddress();

}
