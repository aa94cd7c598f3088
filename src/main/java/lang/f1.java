/*
 * A callback that takes one argument of type T and returns nothing.
 */
package lang;

public interface f1<T> {
    void run(T parameter);
}
