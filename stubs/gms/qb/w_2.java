// Stand-in (Datatransport's TransportRuntime, not served under this name): f(context) starts it,
// c() gives it, h(destination) a transport factory. The host's backend is not rebuilt: what the
// transports send is handed on to the receiver the host sets, else written to the log.
package qb;

import android.content.Context;
import android.util.Log;

public final class w_2 {
    private static volatile w_2 instance;

    private volatile Receiver receiver;

    public interface Receiver {
        void receive(ob.a_2 destination, String transportName, mb.c_2 encoding, byte[] bytes);
    }

    public static void f(Context context) {
        if (instance == null) {
            synchronized (w_2.class) {
                if (instance == null) {
                    instance = new w_2();
                }
            }
        }
    }

    public static w_2 c() {
        w_2 runtime = instance;
        if (runtime == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return runtime;
    }

    public mb.h_2 h(ob.a_2 destination) {
        return new mb.h_2(this, destination);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    public void deliver(ob.a_2 destination, String transportName, mb.c_2 encoding, byte[] bytes) {
        Receiver target = receiver;
        if (target != null) {
            target.receive(destination, transportName, encoding, bytes);
        } else {
            Log.i("TransportRuntime", transportName + " -> " + destination.name + " (" + encoding + "): " + bytes.length + " bytes");
        }
    }
}
