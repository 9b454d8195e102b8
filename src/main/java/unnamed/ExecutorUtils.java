/*
 * Creates single-thread plain or scheduled executors whose threads come from a NamedThreadFactory,
 * and registers a JVM shutdown hook for each executor. The hook runs an ExecutorShutdownTask with
 * a default timeout of two seconds. registerShutdownHook is public so callers can use another
 * timeout. Each call adds a new hook thread.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ExecutorUtils {
    public static ExecutorService createExecutor(String name) {
        ExecutorService executor = Executors.newSingleThreadExecutor(createThreadFactory(name));
        registerShutdownHookWithDefaultTimeout(name, executor);
        return executor;
    }

    private static final void registerShutdownHookWithDefaultTimeout(String name, ExecutorService executor) {
        registerShutdownHook(name, executor, 2, TimeUnit.SECONDS);
    }

    public static final void registerShutdownHook(String name, ExecutorService executor, long timeout, TimeUnit unit) {
        // The hook thread's name includes the executor name, so hooks for different executors can
        // be told apart.
        Runtime.getRuntime().addShutdownHook(new Thread(new ExecutorShutdownTask(name, executor, timeout, unit), "Crashlytics Shutdown Hook for " + name));
    }

    public static ScheduledExecutorService createScheduledExecutor(String name) {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(createThreadFactory(name));
        registerShutdownHookWithDefaultTimeout(name, executor);
        return executor;
    }

    public static final ThreadFactory createThreadFactory(String name) {
        // Each factory gets its own counter starting at 1, shared with no other factory.
        final AtomicLong counter = new AtomicLong(1);
        return new NamedThreadFactory(name, counter);
    }
}
