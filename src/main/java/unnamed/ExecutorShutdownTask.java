/*
 * Stops an executor in two stages. First, shutdown refuses new tasks but lets queued and running
 * ones finish. Then, if they haven't ended within the timeout or the wait is interrupted,
 * shutdownNow interrupts the workers. Each step is logged under the given name. As a Runnable, it
 * can be handed to a thread or executor of its own.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Shuts an executor down, waiting up to the timeout for its tasks before stopping them.
 */
public class ExecutorShutdownTask implements Runnable {

    private static final String TAG = "ExecutorShutdownTask";

    private final String name;
    private final ExecutorService executor;
    private final long timeout;
    private final TimeUnit unit;

    public ExecutorShutdownTask(String name, ExecutorService executor, long timeout, TimeUnit unit) {
        this.name = name;
        this.executor = executor;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void run() {
        Log.d(TAG, "Shutting down " + name);
        executor.shutdown();

        try {
            if (executor.awaitTermination(timeout, unit)) {
                Log.d(TAG, name + " shut down");
                return;
            }
            Log.d(TAG, name + " still busy after " + timeout + " " + unit + ", stopping it now");
        } catch (InterruptedException e) {
            Log.d(TAG, "Interrupted while waiting for " + name + ", stopping it now");
        }

        // Reached only after a timeout or an interruption; a clean termination has already
        // returned.
        executor.shutdownNow();
    }
}
