/*
 * A callback that takes five typed arguments and returns nothing.
 */
package lang;

public interface f5<A, B, C, D, E> {
    void run(A p1, B p2, C p3, D p4, E p5);
}
