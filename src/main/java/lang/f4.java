/*
 * A callback that takes four typed arguments and returns nothing.
 */
package lang;

public interface f4<A, B, C, D> {
    void run(A p1, B p2, C p3, D p4);
}
