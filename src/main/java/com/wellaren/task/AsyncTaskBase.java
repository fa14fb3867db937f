/*
 * Wraps an android.os.AsyncTask so subclasses implement a doInBackground that takes no arguments,
 * plus optional main-thread hooks, while status tracks the run. execute marks the task RUNNING
 * before handing it over. The inner task passes each callback on to the outer methods and sets
 * FINISHED in a finally block, so a hook that throws still ends the run as finished.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A task on android.os.AsyncTask's serial executor, so tasks run one after another in the order
 * they were started. status reads FINISHED once onPostExecute (or onCancelled) has run.
 */
public abstract class AsyncTaskBase {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    public volatile Status status = Status.PENDING;

    /**
     * Each instance wraps exactly one AsyncTask, and an AsyncTask can be executed only once, so
     * each AsyncTaskBase can be executed only once.
     */
    private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
        @Override
        protected void onPreExecute() {
            AsyncTaskBase.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params) {
            return AsyncTaskBase.this.doInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                AsyncTaskBase.this.onPostExecute(result);
            } finally {
                status = AsyncTaskBase.Status.FINISHED;
            }
        }

        @Override
        protected void onCancelled() {
            try {
                AsyncTaskBase.this.onCancelled();
            } finally {
                status = AsyncTaskBase.Status.FINISHED;
            }
        }
    };

    public final void execute(Void... params) {
        status = Status.RUNNING;
        task.execute(params);
    }

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
