/*
 * A chainable unit of work that runs on a chosen executor and reports its one outcome to a
 * blocking observer.
 */
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import observers.BlockingResultObserver;

public abstract class Task<T> {
    private Executor executor;

    public abstract T call() throws Exception;

    /**
     * runOn must be called before subscribe, or subscribe fails on a null executor.
     */
    public Task<T> runOn(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void subscribe(BlockingResultObserver<? super T> observer) {
        // Every throwable from call, including Errors, goes to onError, so the observer's latch is
        // always released.
        FutureTask<Void> run = new FutureTask<>(() -> {
            try {
                observer.onSuccess(call());
            } catch (Throwable e) {
                observer.onError(e);
            }
        }, null);
        // The cancel hook is handed over before execution so early cancellation can stop the work;
        // cancel(true) interrupts a running thread.
        observer.onSubscribe(() -> run.cancel(true));
        executor.execute(run);
    }
}
