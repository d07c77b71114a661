/*
 * Stand-in (stubs/gms) for the Play services listener holder: keeps a listener and hands each
 * notifier to it on the listener's looper (d); a cleared holder (a) tells the notifier it could
 * not deliver; b gives the key the listener is registered under.
 */
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

public final class e_2<L> {
    private final Handler handler;
    private volatile L listener;
    private final a_2<L> key;

    public e_2(Looper looper, L listener, String listenerType) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.key = new a_2<>(listener, listenerType);
    }

    public void d(b_2<? super L> notifier) {
        handler.post(() -> {
            L current = listener;
            if (current == null) {
                notifier.b();
            } else {
                notifier.a(current);
            }
        });
    }

    public void a() {
        listener = null;
    }

    public a_2<L> b() {
        return key;
    }

    /** Key of a listener: the listener itself and its type name. */
    public static final class a_2<L> {
        private final L listener;
        private final String listenerType;

        public a_2(L listener, String listenerType) {
            this.listener = listener;
            this.listenerType = listenerType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof a_2)) {
                return false;
            }
            a_2<?> other = (a_2<?>) o;
            return listener == other.listener && listenerType.equals(other.listenerType);
        }

        @Override
        public int hashCode() {
            return Objects.hash(System.identityHashCode(listener), listenerType);
        }
    }

    /** Delivers one event to a listener (a), or hears that it could not (b). */
    public interface b_2<L> {
        void a(L listener);

        void b();
    }
}
