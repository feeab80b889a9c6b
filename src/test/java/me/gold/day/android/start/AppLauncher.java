/*
 * Sets Robolectric's system properties, starts StandInServer in this JVM, runs LaunchRun and turns
 * its result into the process exit status.
 */
package me.gold.day.android.start;

import me.gold.day.standin.StandInServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README): starts the stand-in server, then runs LaunchRun under Robolectric
 * via JUnitCore. On x86_64 it asks Robolectric for native graphics, so that LaunchRun can save a
 * picture of the last screen.
 */
public class AppLauncher {
    public static void main(String[] args) throws Exception {
        // Properties already given on the command line win, and only unset ones get defaults. They
        // are set here, before JUnitCore creates the Robolectric runner that reads them.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        String arch = System.getProperty("os.arch");
        if (System.getProperty("robolectric.graphicsMode") == null
                && (arch.equals("amd64") || arch.equals("x86_64"))) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        StandInServer.startOnce();
        Result result = JUnitCore.runClasses(LaunchRun.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran OK in " + result.getRunTime() + " ms" : "app FAILED");
        // Exits with 0 on success and 1 on any failure; each failure's trace is already on stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
