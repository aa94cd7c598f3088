/*
 * An action whose runOnceOnly runs it at most once per instance, while run itself can be called
 * any number of times.
 */
package lang;

public abstract class fC {
    private boolean runned = false;

    public void runOnceOnly() {
        if (! runned) {
            // The flag is set before run, so a run that throws, or calls runOnceOnly again, is not
            // repeated.
            runned = true;
            run();
        }
    }

    public static fC newInstance(final f action) {
        return new fC() {
            @Override
            public void run() {
                action.run();
            }
        };
    }

    public abstract void run();
}
