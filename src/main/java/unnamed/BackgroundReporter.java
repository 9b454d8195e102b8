/*
 * A single call returning Void, so it can serve as a task body that has no value.
 */
package unnamed;

/**
 * Work that ImmediateTask runs; the result is always null.
 */
interface BackgroundReporter {
    Void report();
}
