/*
 * Holds the shared executor for background work.
 */
package threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class WorkerPools {
    /**
     * A cached pool makes threads on demand and reuses idle ones.
     */
    public static final Executor io = Executors.newCachedThreadPool();
}
