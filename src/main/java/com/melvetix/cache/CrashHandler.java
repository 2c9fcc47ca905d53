/*
 * Saves a stack trace for every uncaught exception and then passes the exception to whichever
 * default handler was installed before init. Reports are files named crash-<millis>.log in
 * AppUtil.CACHE_PATH. A later call to sendPreviousReportsToServer logs the text of each one and
 * deletes it.
 */
package com.melvetix.cache;

import android.content.Context;
import android.util.Log;

import com.melvetix.util.AppUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

/**
 * Writes each uncaught exception to a report file in {@link AppUtil#CACHE_PATH}, then hands it on
 * to the handler it replaced. Reports left by an earlier run are logged and removed by
 * {@link #sendPreviousReportsToServer()}.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Skips a second init, which would otherwise store this handler as its own previous one
        // and make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File report = new File(AppUtil.CACHE_PATH, "crash-" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(report))) {
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            // A failed write is only logged; the exception is still handed on below.
            Log.e(TAG, "no crash report written", e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    public void sendPreviousReportsToServer() {
        File[] reports = new File(AppUtil.CACHE_PATH).listFiles((dir, name) -> name.startsWith("crash-"));
        if (reports == null) {
            return;
        }
        for (File report : reports) {
            // The \\A delimiter makes the whole file one token; an empty file gives an empty
            // report body.
            try (Scanner scanner = new Scanner(report).useDelimiter("\\A")) {
                Log.e(TAG, report.getName() + "\n" + (scanner.hasNext() ? scanner.next() : ""));
            } catch (IOException e) {
                Log.e(TAG, "unreadable crash report " + report, e);
            }
            // Deleted even when unreadable, so a bad report is not read again on every later call.
            report.delete();
        }
    }
}
