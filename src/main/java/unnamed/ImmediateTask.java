package unnamed;

/**
 * Wraps a BackgroundReporter as a prioritized callable: call() runs report() and returns its
 * result, and getPriority always reports IMMEDIATE.
 */
class ImmediateTask extends io.fabric.sdk.android.services.concurrency.PriorityCallable<Void> {
    final BackgroundReporter reporter;

    ImmediateTask(BackgroundReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public Void call() {
        return reporter.report();
    }

    @Override
    public io.fabric.sdk.android.services.concurrency.Priority getPriority() {
        return io.fabric.sdk.android.services.concurrency.Priority.IMMEDIATE;
    }
}
