/*
 * Stand-in (stubs/gms) for the older Play services API client the deprecated location APIs take:
 * m runs a call, o finds a connected client by key, q gives the context. The tree builds none;
 * a caller supplies its own.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class c_2 {
    @SuppressWarnings("rawtypes")
    public abstract <T extends com.google.android.gms.common.api.internal.a_2.a_3> T m(T call);

    public abstract <C extends a_2.f_2> C o(a_2.g_2<C> key);

    public abstract Context q();

    /** Told when the client connects. */
    public interface b_2 {
    }

    /** Told when the client fails to connect. */
    public interface c_3 {
    }
}
