// Stand-in for the outside Fabric concurrency library (its names are obfuscated): the priorities
// a task can run with.
package io.fabric.sdk.android.services.concurrency;

/**
 * Task priority, lowest first.
 */
public enum k {
    LOW, NORMAL, HIGH, IMMEDIATE
}
