/*
 * Waits for one task result: a latch of count one that success or error releases.
 */
package observers;

import handles.Cancellable;

import java.util.concurrent.CountDownLatch;

public class BlockingResultObserver<T> extends CountDownLatch {
    public T value;
    public Throwable error;
    public Cancellable upstream;
    public volatile boolean cancelled;

    public BlockingResultObserver() {
        super(1);
    }

    /**
     * If cancelled was set before subscription, the work is cancelled as soon as its hook arrives.
     */
    public void onSubscribe(Cancellable upstream) {
        this.upstream = upstream;
        if (cancelled) {
            upstream.cancel();
        }
    }

    /**
     * value and error are plain fields, so read them only after await returns true.
     */
    public void onSuccess(T value) {
        this.value = value;
        countDown();
    }

    public void onError(Throwable error) {
        this.error = error;
        countDown();
    }
}
