/*
 * Stand-in (stubs/gms) for the Play services call implementations of the older API client.
 */
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;

import api.CallResult;
import api.PendingCall;

public final class a_2 {
    private a_2() {
    }

    /** Takes the result of a call (a) or its failure status (b). */
    public interface b_2<R> {
        void a(R result);

        void b(Status status);
    }

    /**
     * A call of an API run by an older API client: w runs it against the connected client, k turns
     * a failure status into a result; the result it is given is what the pending call holds (await).
     */
    public abstract static class a_3<R extends CallResult, A extends com.google.android.gms.common.api.a_2.b_2>
            implements b_2<R>, PendingCall<R> {
        public final com.google.android.gms.common.api.a_2<?> api;
        public final c_2 client;
        private R result;

        protected a_3(com.google.android.gms.common.api.a_2<?> api, c_2 client) {
            this.api = api;
            this.client = client;
        }

        public abstract void w(A connection) throws android.os.RemoteException;

        protected abstract R k(Status status);

        @Override
        public final void a(R result) {
            this.result = result;
        }

        @Override
        public final void b(Status status) {
            a(k(status));
        }

        @Override
        public final R await() {
            return result;
        }
    }
}
