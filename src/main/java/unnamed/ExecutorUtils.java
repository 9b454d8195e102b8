package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Creates single-thread executors, each paired with a JVM shutdown hook.
 */
public final class ExecutorUtils {
    public static ExecutorService createExecutor(String str) {
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(createThreadFactory(str));
        registerShutdownHookWithDefaultTimeout(str, newSingleThreadExecutor);
        return newSingleThreadExecutor;
    }

    private static final void registerShutdownHookWithDefaultTimeout(String str, ExecutorService executorService) {
        // The default hook waits up to 2 seconds for the executor.
        registerShutdownHook(str, executorService, 2, TimeUnit.SECONDS);
    }

    public static final void registerShutdownHook(String str, ExecutorService executorService, long j, TimeUnit timeUnit) {
        // Each call adds one hook thread, and nothing in this class removes it. The thread name
        // includes the given name so each hook can be identified.
        Runtime.getRuntime().addShutdownHook(new Thread(new ExecutorShutdownTask(str, executorService, j, timeUnit), "Crashlytics Shutdown Hook for " + str));
    }

    public static ScheduledExecutorService createScheduledExecutor(String str) {
        ScheduledExecutorService newSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor(createThreadFactory(str));
        registerShutdownHookWithDefaultTimeout(str, newSingleThreadScheduledExecutor);
        return newSingleThreadScheduledExecutor;
    }

    public static final ThreadFactory createThreadFactory(String str) {
        // Each factory gets its own counter starting at 1, so executors do not share a count.
        final AtomicLong counter = new AtomicLong(1);
        return new NamedThreadFactory(str, counter);
    }
}
