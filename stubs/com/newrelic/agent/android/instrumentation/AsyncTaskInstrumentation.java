// Stand-in for New Relic's agent instrumentation (not served by any registry): each call does the plain call it wraps.
package com.newrelic.agent.android.instrumentation;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class AsyncTaskInstrumentation {

    public static <P, G, R> AsyncTask<P, G, R> execute(AsyncTask<P, G, R> task, P... params) {
        return task.execute(params);
    }

    public static <P, G, R> AsyncTask<P, G, R> executeOnExecutor(AsyncTask<P, G, R> task, Executor exec,
            P... params) {
        return task.executeOnExecutor(exec, params);
    }
}
