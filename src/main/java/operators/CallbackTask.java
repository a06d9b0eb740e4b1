/*
 * Runs a source task and passes its result through a function, on the same thread.
 */
package operators;

import java.util.function.Function;

import tasks.Task;

public class CallbackTask<T, R> extends Task<R> {
    private final Task<T> source;
    private final Function<? super T, ? extends R> callback;

    public CallbackTask(Task<T> source, Function<? super T, ? extends R> callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public R call() throws Exception {
        // If the source throws, the callback never runs and the exception reaches the caller.
        return callback.apply(source.call());
    }
}
