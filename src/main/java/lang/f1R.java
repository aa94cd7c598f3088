/*
 * A callback that maps one argument of type T to a result of type R.
 */
package lang;

public interface f1R<T, R> {
    R run(T parameter);
}
