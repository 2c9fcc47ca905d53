/*
 * getInstance lazily creates one shared handler, and init installs it as the default
 * uncaught-exception handler while remembering the default it replaces.
 */
package pico.com.pico.exhibition.connect.crash;

import android.content.Context;
import android.util.Log;

/** Logs each uncaught exception, then hands it on to the handler it replaced. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Skipping when already installed keeps previous from pointing at this handler, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "uncaught in " + thread.getName(), throwable);
        // When no handler existed before init, logging is all that happens.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
