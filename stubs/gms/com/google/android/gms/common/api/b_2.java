/*
 * Stand-in (stubs/gms) for a Play services API-bound client: builds the API's client on the main
 * looper, connects it once, and runs each call's remote operation against it with a task source
 * the operation completes (u write, o read; both run at once here).
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import apicall.OperationCall;
import common.ClientSettings;
import results.StatusCodes;
import tasks.ResultTask;
import tasks.TaskSource;

public abstract class b_2<O extends com.google.android.gms.common.api.a_2.d_2> {
    private final Context context;
    private final com.google.android.gms.common.api.a_2<O> api;
    private final O options;
    private com.google.android.gms.common.api.a_2.f_2 client;

    protected b_2(Activity activity, com.google.android.gms.common.api.a_2<O> api, O options, a_2 settings) {
        this((Context) activity, api, options, settings);
    }

    protected b_2(Context context, com.google.android.gms.common.api.a_2<O> api, O options, a_2 settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
    }

    /** The attribution tag of this client's context (API 30 and later), else null. */
    protected String y() {
        return Build.VERSION.SDK_INT >= 30 ? context.getAttributionTag() : null;
    }

    protected <T> ResultTask<T> u(OperationCall call) {
        return run(call);
    }

    protected <T> ResultTask<T> o(OperationCall call) {
        return run(call);
    }

    private <T> ResultTask<T> run(OperationCall call) {
        TaskSource<T> source = new TaskSource<>();
        if (client == null) {
            client = api.builder.c(context, context.getMainLooper(), ClientSettings.forContext(context),
                    options, null, null);
        }
        client.connect(() -> {
            try {
                call.operation.accept(client, source);
            } catch (RemoteException e) {
                source.setException(new ApiException(new Status(StatusCodes.INTERNAL_ERROR, e.toString(), null)));
            }
        });
        return source.getTask();
    }

    /** Settings of an API-bound client. */
    public static final class a_2 {
        public static final a_2 c = new a_2();
    }
}
