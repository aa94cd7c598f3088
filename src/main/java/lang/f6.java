/*
 * A callback that takes six typed arguments and returns nothing.
 */
package lang;

public interface f6<A, B, C, D, E, F> {
    void run(A p1, B p2, C p3, D p4, E p5, F p6);
}
