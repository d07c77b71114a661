/*
 * Binds a Play services service on demand and holds work until its binder arrives. connect queues
 * the runnable under this object's lock and starts at most one bind, tracked by binding.
 * onServiceConnected turns the binder into the interface with createServiceInterface, clears
 * binding and posts each queued runnable to the handler on the constructor's looper. Once
 * connected, connect posts straight to that handler, and getService returns the interface only
 * while it is set and its binder is alive.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of a Play services service: binds the service that answers getStartServiceAction in
 * the Play services package (with getExtraArgs as extras), turns its binder into the service
 * interface, and runs what waited for the connection on its looper.
 */
public abstract class BaseServiceClient implements a_2.f_2, ServiceClient {
    /**
     * Bind intents are limited to this package, so only that app can answer getStartServiceAction.
     */
    private static final String SERVICE_PACKAGE = "com.google.android.gms";

    private final Context context;
    private final Handler handler;
    /**
     * Runnables given to connect before the binder arrives; guarded by this object's lock.
     */
    private final List<Runnable> waiting = new ArrayList<>();
    private IInterface service;
    /**
     * True while a bind is pending, so concurrent connect calls start only one bind.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The queue is swapped out under the lock and posted outside it, so no runnable runs
            // while the lock is held, and a concurrent connect either joins the queue before the
            // swap or sees service set.
            List<Runnable> ready;
            synchronized (BaseServiceClient.this) {
                service = createServiceInterface(binder);
                binding = false;
                ready = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable runnable : ready) {
                handler.post(runnable);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (BaseServiceClient.this) {
                // Only the interface is cleared; binding is already false, so the next connect
                // calls bindService again.
                service = null;
            }
        }
    };

    protected BaseServiceClient(Context context, Looper looper, int serviceId, ClientSettings settings,
            c_2.b_2 connectedCallback, c_2.c_3 connectionFailedCallback) {
        this.context = context;
        this.handler = new Handler(looper);
    }

    public abstract Feature[] getApiFeatures();

    public abstract Bundle getExtraArgs();

    public abstract String getServiceDescriptor();

    public abstract int getMinimumVersion();

    public abstract IInterface createServiceInterface(IBinder service);

    public abstract String getStartServiceAction();

    @Override
    public void connect(Runnable whenConnected) {
        synchronized (this) {
            if (service == null) {
                waiting.add(whenConnected);
                if (!binding) {
                    Intent intent = new Intent(getStartServiceAction()).setPackage(SERVICE_PACKAGE);
                    intent.putExtras(getExtraArgs());
                    // binding takes bindService's result: if the bind is refused it stays false
                    // and the runnable stays queued, so a later connect tries again.
                    binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                }
                return;
            }
        }
        // Already connected: the runnable still goes through the handler, so it runs on the
        // looper's thread, not the caller's.
        handler.post(whenConnected);
    }

    /** Throws unless the service is connected. */
    public final synchronized void ensureConnected() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    @Override
    public final synchronized IInterface getService() throws DeadObjectException {
        ensureConnected();
        // The interface can still be set while its binder is dead; that case is reported as
        // DeadObjectException instead of handing out the interface.
        if (!service.asBinder().isBinderAlive()) {
            throw new DeadObjectException();
        }
        return service;
    }
}
