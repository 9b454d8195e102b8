/*
 * Names each new thread with a fixed prefix and a number from a shared AtomicLong, so factories
 * that share one counter never hand out the same number. For example, prefix "w" with the counter
 * at 1 gives "w1", then "w2".
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes threads named by the given name followed by the next value of the counter.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicLong counter;

    public NamedThreadFactory(String name, AtomicLong counter) {
        this.name = name;
        this.counter = counter;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + counter.getAndIncrement());
    }
}
