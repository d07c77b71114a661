/*
 * Sends each LogEvent through one of two senders built over a single transport for a fixed
 * destination. The JSON sender is created only when that destination lists a json encoding, while
 * the proto sender is always created. Each log call serializes the event in the configured format
 * before handing it on.
 */
package vision.logging;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import mb.g_2;

public final class TransportLogger implements EventLogger {
    public final LoggingOptions loggingOptions;
    @Nullable
    public ve.b_2 jsonSender;
    public final ve.b_2 protoSender;

    public TransportLogger(Context context, LoggingOptions loggingOptions) {
        this.loggingOptions = loggingOptions;
        ob.a_2 destination = ob.a_2.j;
        qb.w_2.f(context);
        mb.h_2 transport = qb.w_2.c().h(destination);
        // The JSON sender only exists when the destination supports JSON encoding.
        if (destination.a().contains(mb.c_2.b("json"))) {
            this.jsonSender = new oe.w_2<>(new JsonTransportProvider(transport));
        }
        this.protoSender = new oe.w_2<>(new ProtoTransportProvider(transport));
    }

    @VisibleForTesting
    public static mb.d_2 toTransportEvent(LoggingOptions loggingOptions, LogEvent event) {
        return mb.d_2.g(event.serialize(loggingOptions.getFormat(), false));
    }

    @Override
    public final void log(LogEvent event) {
        // Format 0 goes through the JSON sender, all others through the proto sender.
        if (this.loggingOptions.getFormat() == 0) {
            // If the JSON sender was never created, format 0 events are dropped without an error.
            ve.b_2 sender = this.jsonSender;
            if (sender != null) {
                ((g_2) sender.get()).a(toTransportEvent(this.loggingOptions, event));
            }
            // Returning here keeps format 0 events out of the proto sender, even when the JSON
            // sender is missing.
            return;
        }
        ((g_2) this.protoSender.get()).a(toTransportEvent(this.loggingOptions, event));
    }
}
