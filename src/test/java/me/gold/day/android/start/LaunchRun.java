/*
 * The stack of activity controllers is the only state shared between launch and the start helpers,
 * and its top is the visible screen. Each start, finish and return moves the lifecycles of the top
 * two screens in the hand-over order Android uses. Each 100 ms tick drains queued services before
 * activities, then handles at most one finishing top activity. Results go to stdout only, and
 * errors reach JUnitCore as thrown exceptions.
 */
package me.gold.day.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import cn.calrenor.day.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test (its name matches no Surefire pattern): run by AppLauncher. It starts the manifest's
 * launcher activity and plays Android's activity manager: each activity the app starts is built
 * with its intent on top of the others, each service it starts is created and given the intent,
 * a finished activity is destroyed and the one below it comes back. The main looper runs in real
 * time for app.runMillis; each screen reached is printed (activity, visible texts), and with
 * native graphics the last one is saved as a PNG (app.screenshot).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRun {
    /**
     * Controllers of live activities, with the top at the head. Push and peek work on the top,
     * while an activity found finishing underneath is removed wherever it is.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Counter for the start ids passed to startCommand: 1 for the first service started, 2 for the
     * next, counted across all services.
     */
    private int serviceStarts;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each run starts with no saved settings; unless app.firstRun, the guide counts as seen, as
        // on a device after the first start, so the splash leads to the main screen.
        if (!Boolean.getBoolean("app.firstRun")) {
            AppConfig.getInstance(app).setGuideShown(true);
        }
        startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // An empty stack here means startActivity found no activity class for the launch intent's
        // component, so nothing can run.
        if (stack.isEmpty()) {
            throw new AssertionError("the manifest's launcher activity is not in the build");
        }

        long runMillis = Long.getLong("app.runMillis", 6000);
        // Ticks last 100 ms each. With the default 6000 ms that makes 60 ticks, or fewer if the
        // stack empties first.
        for (long t = 0; t < runMillis && !stack.isEmpty(); t += 100) {
            Thread.sleep(100);                       // background threads work in real time
            looper.idleFor(Duration.ofMillis(100));  // and the main looper's clock goes with them
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startService(intent);
            }
            // Each queued start is built at once. If one screen starts several, the last one ends
            // up on top.
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                startActivity(intent);
            }
            // Only the top is checked, once per tick, so if several screens finish together, one
            // comes off per 100 ms. The screen uncovered is restarted and resumed, as back
            // navigation would bring it back.
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                    printScreen("back to", stack.peek().get());
                }
            }
        }
        if (stack.isEmpty()) {
            System.out.println("the app has no activity left");
            return;
        }
        Activity last = stack.peek().get();
        printScreen("last screen", last);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            saveScreenshot(last);
        }
    }

    private void startActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        Class<?> type = component == null ? null : load(component.getClassName());
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            System.out.println("no activity here for " + intent);
            return;
        }
        // The lower screen is paused before the new one is built and stopped only afterwards, the
        // order in which Android hands over between activities.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> next =
                Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        if (below != null) {
            // An activity that called finish() while starting the next one leaves the stack at
            // once, rather than waiting for the per-tick check, which only looks at the top.
            if (below.get().isFinishing()) {
                stack.remove(below);
                below.stop().destroy();
            } else {
                below.stop();
            }
        }
        stack.push(next);
        printScreen("screen", next.get());
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        Class<?> type = component == null ? null : load(component.getClassName());
        if (type == null || !Service.class.isAssignableFrom(type)) {
            System.out.println("no service here for " + intent);
            return;
        }
        // Each start builds a new service instance. A service started twice is therefore created
        // twice, rather than getting a second startCommand on one instance.
        Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, ++serviceStarts);
        System.out.println("service " + type.getName() + " started");
    }

    /**
     * Returns null for a class not on the classpath, which the start helpers report instead of
     * failing the run.
     */
    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Prints the activity, a finishing mark and its visible texts in view-tree order. It also
     * prints the texts of the latest dialog while it still shows, even though that dialog need not
     * belong to this activity.
     */
    private static void printScreen(String label, Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println(label + ": " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("  texts: " + String.join(" | ", texts));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + String.join(" | ", texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Returning here skips the whole subtree, so children of a hidden view add no texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String text = String.valueOf(((TextView) view).getText()).trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void saveScreenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A root that was never laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions, so no file is written then.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.screenshot", "target/screenshots/launch.png"));
        // The absolute file is used because a bare relative name such as launch.png has no parent
        // of its own.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot -> " + png.getAbsolutePath());
    }
}
