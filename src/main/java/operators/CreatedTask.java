/*
 * Wraps a Callable as a Task so it can be chained and scheduled.
 */
package operators;

import java.util.concurrent.Callable;

import tasks.Task;

public class CreatedTask<T> extends Task<T> {
    private final Callable<? extends T> callable;

    public CreatedTask(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }
}
