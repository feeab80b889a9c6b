/*
 * OPENED is static, so screens made by open outlive the rule instance and are cleaned up in after,
 * which JUnit runs once each test ends. Every server call goes by reflection on a method name and
 * String arguments. A misspelt name or a wrong argument count therefore only fails at run time, as
 * IllegalStateException.
 */
package me.gold.day.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in server (stubs/server) for tests: as a rule, {@code @Rule public final StandIn
 * server = new StandIn();}, it starts the server once per JVM (the app's http and https URLs then
 * reach it) and puts its store back to the data files before each test. set/get change and read
 * the store; waitFor lets the app's background work and the main looper run in real time. The
 * screens a test opens with open are destroyed after it, so that their pages' polls end with it.
 */
public class StandIn extends ExternalResource {
    /**
     * Shared across tests and rule instances; it is cleared after each test, once its screens are
     * destroyed.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Override
    protected void before() {
        // startOnce must come before reset, since reset acts on the server's store. startOnce is
        // called for every test and is relied on to start the server only the first time.
        call("startOnce");
        call("reset");
    }

    @Override
    protected void after() {
        for (ActivityController<?> screen : OPENED) {
            // A test may already have destroyed a screen itself, and this check keeps it from
            // being destroyed twice.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** Builds a screen as the app starts it, up to resumed. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen returned is
        // resumed, with its layout in place.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Sets a JSON value (as text) at a dotted path of an area's data: set("start", "switches.im", "false"). */
    public static void set(String area, String path, String json) {
        call("set", area, path, json);
    }

    /** The JSON text at a dotted path of an area's data, or null. */
    public static String get(String area, String path) {
        return (String) call("get", area, path);
    }

    /**
     * Runs the main looper, its clock going with real time, until the condition holds; fails
     * after timeoutMillis.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline is checked only after the condition fails, so a condition true on the first
        // check passes even with a zero timeout.
        long end = System.currentTimeMillis() + timeoutMillis;
        // A first idle runs everything already posted, so a condition met by pending main-thread
        // work needs no sleep.
        looper.idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                // Each round sleeps 20 ms so background threads advance, then moves the looper
                // clock by the same 20 ms, keeping delayed main-thread messages in step with real
                // time. With a 5000 ms timeout that is about 250 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            looper.idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Calls the server through the system class loader: Robolectric loads a test's classes into
     * its sandbox, and each sandbox would otherwise have a server of its own.
     */
    private static Object call(String method, String... args) {
        try {
            // Passing true initialises the server class in the system class loader on first use.
            // Every sandbox then reaches that one copy and its store.
            Class<?> server = Class.forName("me.gold.day.standin.StandInServer", true,
                    ClassLoader.getSystemClassLoader());
            // Parameter types are built from the argument count, all String: set needs three, get
            // two, and startOnce and reset none.
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return server.getMethod(method, types).invoke(null, (Object[]) args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
