// Stand-in for the outside Fabric concurrency library: a task that
// computes a value and tells its priority.
package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} with a priority.
 */
public abstract class PriorityCallable<V> implements Callable<V> {

    /**
     * The priority this task runs with.
     */
    public abstract Priority getPriority();
}
