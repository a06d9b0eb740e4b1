/*
 * A hook for stopping work; Task hands one out per subscription.
 */
package handles;

public interface Cancellable {
    void cancel();
}
