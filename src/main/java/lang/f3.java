/*
 * A callback that takes three arguments of types A, B and C and returns nothing.
 */
package lang;

public interface f3<A, B, C> {
    void run(A p1, B p2, C p3);
}
