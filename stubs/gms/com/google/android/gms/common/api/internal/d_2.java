/*
 * Stand-in (stubs/gms) for the Play services binder callback that carries one call's status
 * (transaction 1).
 */
package com.google.android.gms.common.api.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public interface d_2 extends IInterface {
    void onResult(Status status) throws RemoteException;
}
