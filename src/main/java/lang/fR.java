/*
 * A callback that takes no arguments and returns a value of type R.
 */
package lang;

public interface fR<R> {
    R run();
}
