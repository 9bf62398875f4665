/*
 * Subclasses override doInBackground and optionally the two hooks, then call execute. The work
 * runs on a shared cached pool that grows as needed and reuses idle threads, and the result is
 * posted back through a Handler on the main looper.
 */
package com.app.fanytelbusiness.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask: onPreExecute on the caller's thread, doInBackground on a worker thread,
 * onPostExecute on the main thread.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        // Runs before the work is submitted, so its effects are visible to doInBackground.
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the exception ends the pool task and onPostExecute is never
                // called.
                final Result result = doInBackground(params);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
