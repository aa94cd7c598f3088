/*
 * Factory for an f whose run does nothing.
 */
package lang;

public class Dum {

    public static f f() {
        return new f() {
            @Override
            public void run() {

            }
        };
    }
}
