/*
 * Subclasses write only doInBackground and, where a result can mean failure, isResultValid. The
 * callback is fixed at construction and gets every report on the main thread, since AsyncTask runs
 * these hooks there. AsyncTask calls onCancelled(R) instead of onPostExecute for a cancelled task,
 * so each run ends through exactly one of the two report paths.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * AsyncTask that reports its life cycle to a {@link ResultCallback}: onStart before the work,
 * then onResult and onSuccess or onFailure, or onCancelled, and onFinish last either way.
 */
public abstract class BaseTask<P, Pr, R> extends AsyncTask<P, Pr, R> {

    private final ResultCallback<R> callback;

    public BaseTask(ResultCallback<R> callback) {
        this.callback = callback;
    }

    /**
     * Decides between onSuccess and onFailure for a finished task.
     */
    public boolean isResultValid(R result) {
        return true;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected void onPostExecute(R result) {
        // onResult fires for every finished result, valid or not, before the success/failure
        // split.
        callback.onResult(result);
        if (isResultValid(result)) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
        callback.onFinish();
    }

    @Override
    protected void onCancelled(R result) {
        callback.onCancelled();
        callback.onFinish();
    }

    /**
     * Receives a task's progress and outcome on the main thread.
     */
    public interface ResultCallback<T> {
        void onStart();

        default void onProgress(T value) {
        }

        default void onResult(T value) {
        }

        default void onSuccess(T value) {
        }

        default void onFailure(T value) {
        }

        void onCancelled();

        void onFinish();
    }
}
