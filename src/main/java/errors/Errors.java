/*
 * Turns any throwable into an unchecked exception that keeps it as its cause.
 */
package errors;

public final class Errors {
    public static RuntimeException wrap(Throwable e) {
        return new RuntimeException(e);
    }
}
