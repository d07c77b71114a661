/*
 * Stand-in (stubs/gms) for the Play services marker of classes kept visible for tests.
 */
package com.google.android.gms.common.util;

public @interface VisibleForTesting {
}
