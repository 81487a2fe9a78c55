package com.torvivex.utils;

import android.os.AsyncTask;

/**
 * An AsyncTask that executeOnNormal starts on the shared thread pool, in parallel with other
 * tasks, instead of queueing behind them on the default serial executor. getStatus() and
 * MyAsyncTask.Status are AsyncTask's.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> executeOnNormal(Params... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return this;
    }
}
