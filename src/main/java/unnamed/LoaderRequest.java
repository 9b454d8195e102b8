/*
 * Runs one BaseTask from a retained fragment: onCreate builds the task with the application
 * context and a Forwarder, then starts it at once. Because the fragment is retained, it and its
 * task live through activity recreation. Each report goes to whichever activity is attached at
 * that moment, through CallbackProvider, or is dropped while none is. cancelWork stops the task,
 * which leads to onCancelled and onFinish reports.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Retained worker fragment that runs one task and reports it to the callback its host activity
 * gives for this fragment, looked up at each call so a recreated activity gets the reports.
 */
public abstract class LoaderRequest<R> extends Fragment {

    private BaseTask<Void, ?, R> task;

    /**
     * Builds the task; called once, on the main thread, while the host activity is attached.
     */
    protected abstract BaseTask<Void, ?, R> createTask(Context appContext,
                                                      BaseTask.ResultCallback<R> callback);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained fragments aren't destroyed and recreated with the activity, so onCreate, and
        // with it the task start, happens once per request.
        setRetainInstance(true);
        // The application context outlives any one activity, so the task can hold it through
        // recreation. The host activity must be attached at this point.
        task = createTask(getActivity().getApplicationContext(), new Forwarder());
        task.execute();
    }

    public void cancelWork() {
        // Passing true lets the worker thread be interrupted; AsyncTask then reports through
        // onCancelled instead of onPostExecute.
        task.cancel(true);
    }

    /**
     * The host activity's callback for this fragment, or a silent one while no activity is
     * attached.
     */
    @SuppressWarnings("unchecked")
    private BaseTask.ResultCallback<R> target() {
        CallbackProvider provider = (CallbackProvider) getActivity();
        // The host must implement CallbackProvider; it receives this fragment so it can tell its
        // requests apart.
        return provider == null ? new Silent<R>() : provider.getLoaderCallbacks(this);
    }

    /**
     * Implemented by the activities that host worker fragments.
     */
    public interface CallbackProvider {
        BaseTask.ResultCallback getLoaderCallbacks(LoaderRequest request);
    }

    /**
     * Hands each task report on to the current host's callback.
     */
    private class Forwarder implements BaseTask.ResultCallback<R> {

        @Override
        public void onStart() {
            target().onStart();
        }

        @Override
        public void onProgress(R value) {
            target().onProgress(value);
        }

        @Override
        public void onResult(R value) {
            target().onResult(value);
        }

        @Override
        public void onSuccess(R value) {
            target().onSuccess(value);
        }

        @Override
        public void onFailure(R value) {
            target().onFailure(value);
        }

        @Override
        public void onCancelled() {
            target().onCancelled();
        }

        @Override
        public void onFinish() {
            target().onFinish();
        }
    }

    /**
     * Drops the reports made while the fragment has no activity.
     */
    private static class Silent<T> implements BaseTask.ResultCallback<T> {

        /**
         * Only the methods without defaults need bodies here; onProgress, onResult, onSuccess and
         * onFailure already do nothing by default.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onFinish() {
        }
    }
}
