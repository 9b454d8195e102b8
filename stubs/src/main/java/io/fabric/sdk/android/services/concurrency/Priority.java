// Stand-in for the outside Fabric concurrency library: the priorities
// a task can run with.
package io.fabric.sdk.android.services.concurrency;

/**
 * Task priority, lowest first.
 */
public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
