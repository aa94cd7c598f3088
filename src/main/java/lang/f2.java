/*
 * A callback that takes arguments of types T and B and returns nothing.
 */
package lang;

public interface f2<T, B> {
    void run(T p1, B p2);
}
