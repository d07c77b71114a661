/*
 * Stand-in (stubs/gms) for the Play services API descriptor: a name, the builder of its client
 * and the key the client is found under.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import common.ClientSettings;

public final class a_2<O extends a_2.d_2> {
    public final String name;
    public final a_3<?, O> builder;
    public final g_2<?> key;

    public <C extends f_2> a_2(String name, a_3<C, O> builder, g_2<C> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    /** Options of an API. */
    public interface d_2 {
        /** The options of an API that takes none. */
        d_3 S0 = new d_3();

        final class d_3 implements d_2 {
            private d_3() {
            }
        }
    }

    /** Any client an API call runs against. */
    public interface b_2 {
    }

    /** A connectable client of an API. */
    public interface f_2 extends b_2 {
        /** Connects and runs {@code whenConnected} on the client's looper once the service is bound. */
        void connect(Runnable whenConnected);
    }

    /** Key of a client. */
    public static final class g_2<C extends f_2> {
    }

    /** Builds the client of an API. */
    public abstract static class a_3<T extends f_2, O> {
        public abstract T c(Context context, Looper looper, ClientSettings settings, O options,
                c_2.b_2 connectedCallback, c_2.c_3 connectionFailedCallback);
    }
}
