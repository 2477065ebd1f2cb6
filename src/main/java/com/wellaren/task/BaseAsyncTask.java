/*
 * Adapts android.os.AsyncTask to a template. execute() sets RUNNING and calls onStart on the
 * calling thread, and then the subclass's doInBackground runs on AsyncTask's executor. The result
 * goes to onResult through onPostExecute on the main thread, or to onCancel if the inner task is
 * cancelled. Both paths set FINISHED before calling back, so the callbacks already see it.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread: onStart before it, onResult (or onCancel) after it on
 * the main thread, then status is FINISHED.
 */
public abstract class BaseAsyncTask
{
    public enum Status
    {
        PENDING, RUNNING, FINISHED
    }

    public Status status = Status.PENDING;

    protected abstract Object doInBackground();

    protected abstract void onStart();

    protected abstract void onCancel();

    protected abstract void onResult(Object result);

    public final void execute()
    {
        status = Status.RUNNING;
        onStart();
        new AsyncTask<Void, Void, Object>()
        {
            @Override
            protected Object doInBackground(final Void... params)
            {
                return BaseAsyncTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(final Object result)
            {
                BaseAsyncTask.this.status = BaseAsyncTask.Status.FINISHED;
                onResult(result);
            }

            @Override
            protected void onCancelled(final Object result)
            {
                BaseAsyncTask.this.status = BaseAsyncTask.Status.FINISHED;
                onCancel();
            }
        }.execute();
    }
}
