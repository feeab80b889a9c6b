/*
 * Checks that holding UpDownChooseView's up or down button repeats its step as the paused main
 * looper is advanced, and that the repeating stops on release; the test reads the view's value
 * field directly.
 */
package me.gold.day.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpDownChooseViewTest {
    @Test
    public void aHeldKeyRepeatsItsStepUntilReleased() {
        UpDownChooseView chooser = new UpDownChooseView(RuntimeEnvironment.getApplication());
        chooser.setDefaultText(10, false);
        View up = chooser.findViewById(AppResourceIds.IdRes.btn_up);
        up.setPressed(true);
        up.performLongClick();
        // Holding for 120 ms takes the value from 10 to 13, and the 200 ms after release change
        // nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        up.setPressed(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(13, chooser.value);

        View down = chooser.findViewById(AppResourceIds.IdRes.btn_down);
        down.setPressed(true);
        down.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        down.setPressed(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The same hold on down brings the value from 13 back to 10.
        assertEquals(10, chooser.value);
    }
}
