/*
 * AsyncTask base that runs doTask in the background and passes start, progress, result and
 * cancellation on to an optional TaskListener on the UI thread. It also observes a TaskObservable,
 * so a broadcast cancel signal can stop it.
 */
package com.nd.android.u.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseTask extends AsyncTask<TaskParams, Object, TaskStatus> implements Observer {
    public String name;

    private TaskListener listener = null;

    private boolean cancelOnUpdate = true;

    protected abstract TaskStatus doTask(TaskParams... params);

    public String getName() {
        return this.name;
    }

    protected void onResult(TaskStatus result) {
        super.onPostExecute(result);

        if (listener != null) // listener can be null
            listener.onTaskFinished(this, result);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void setCancelOnUpdate(boolean is) {
        this.cancelOnUpdate = is;
    }

    /**
     * Sits between doInBackground and doTask, so a subclass can wrap the work without overriding
     * AsyncTask's method.
     */
    protected TaskStatus runTask(TaskParams... params) {
        return doTask(params);
    }

    @Override
    protected TaskStatus doInBackground(TaskParams... paramArrayOfParams) {
        return runTask(paramArrayOfParams);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (listener != null)
            listener.onTaskCancelled(this);

        Log.d("TaskManager", new StringBuilder().append(this.listener != null ? this.listener.getName() : null).append(" has been Cancelled.").toString());
    }

    @Override
    protected void onPostExecute(TaskStatus paramObject) {
        onResult(paramObject);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null)
            listener.onTaskStart(this);
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        super.onProgressUpdate(params);

        // Only the first published value reaches the listener; further values are dropped.
        if ((listener != null) && (params != null) && (params.length > 0))
            listener.onTaskProgress(this, params[0]);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Cancels with interruption only when the data is the cancel signal, this task allows it
        // through setCancelOnUpdate, and it is still running; the data must be an Integer or the
        // cast fails.
        if ((TaskObservable.CANCEL_SIGNAL == (Integer) data) && (this.cancelOnUpdate) && (getStatus() == AsyncTask.Status.RUNNING))
            cancel(true);
    }
}
