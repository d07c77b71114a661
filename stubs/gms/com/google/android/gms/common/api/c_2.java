/*
 * Stand-in (stubs/gms) for the older Play services API client the deprecated location APIs take:
 * a caller makes it from a context and the APIs it adds (as the Play services builder does); it
 * builds and connects each API's client once on the main looper. m runs a call against the
 * connected client of the call's API, o finds a connected client by key, q gives the context.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import common.ClientSettings;
import results.StatusCodes;

public class c_2 {
    private final Context context;
    private final Map<a_2.g_2<?>, a_2.f_2> clients = new HashMap<>();

    @SafeVarargs
    public c_2(Context context, a_2<a_2.d_2.d_3>... apis) {
        this.context = context;
        for (a_2<a_2.d_2.d_3> api : apis) {
            a_2.f_2 client = api.builder.c(context, context.getMainLooper(), ClientSettings.forContext(context),
                    a_2.d_2.S0, null, null);
            client.connect(() -> { });
            clients.put(api.key, client);
        }
    }

    /** Runs the call's w once its API's client is connected; a RemoteException is its failure status. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends com.google.android.gms.common.api.internal.a_2.a_3> T m(T call) {
        a_2.f_2 client = clients.get(call.api.key);
        client.connect(() -> {
            try {
                call.w(client);
            } catch (RemoteException e) {
                call.b(new Status(StatusCodes.INTERNAL_ERROR, e.toString(), null));
            }
        });
        return call;
    }

    @SuppressWarnings("unchecked")
    public <C extends a_2.f_2> C o(a_2.g_2<C> key) {
        return (C) clients.get(key);
    }

    public Context q() {
        return context;
    }

    /** Told when the client connects. */
    public interface b_2 {
    }

    /** Told when the client fails to connect. */
    public interface c_3 {
    }
}
