package com.google.android.gms.common.util;

/**
 * Stand-in (stubs/gms) for the Play services marker of classes kept visible for tests.
 */
public @interface VisibleForTesting {
}
