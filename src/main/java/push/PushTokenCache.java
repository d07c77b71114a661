package push;

/**
 * The push ids the four channels were last given, read by the app as static fields: the OPPO
 * registerID, the vivo regId, the Huawei token, the Xiaomi regId (setAnimatorX) and the badge count
 * that Xiaomi notifications show.
 */
public final class PushTokenCache {
    public static volatile String registerId;
    public static volatile String regId;
    public static volatile String token;
    public static volatile String setAnimatorX;
    public static volatile int badgeCount;

    private PushTokenCache() {
    }
}
