/*
 * A no-argument callback, with a shared do-nothing instance in both dump and dumpFx.
 */
package lang;

public interface f {
    public static f dump = new f() {
        @Override
        public void run() {

        }
    };
    public static f dumpFx = dump;
    void run();
}
