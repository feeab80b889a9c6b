/*
 * Exercises BaseActivity through a minimal subclass built in code. The shared progress dialog must
 * be created only once per screen and must report both hiding and cancelling. The common title
 * setter must write into the view carrying the title id. The back key must start LoadingActivity
 * when the screen was opened with DeepLinkRouter.GO_HOME.
 */
package me.gold.day.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.tools.DeepLinkRouter;
import me.gold.day.android.ui.LoadingActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen with the common title bar (title_tv); the back view is tested on WebActivity. */
    public static class TitledActivity extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            TextView title = new TextView(this);
            // The title setter looks up this id, so the layout needs nothing more than a TextView
            // carrying it.
            title.setId(AppResourceIds.IdRes.title_tv);
            root.addView(title);
            setContentView(root);
        }
    }

    @Test
    public void progressDialogShowsOnceAndHides() {
        TitledActivity activity = Robolectric.setupActivity(TitledActivity.class);
        assertFalse(activity.isProgressDialogShowing());

        activity.showNetLoadingProgressDialog("loading");
        // The dialog field is read directly so the test can check that the second call reuses it.
        ProgressDialog first = activity.mProgressDialog;
        activity.showNetLoadingProgressDialog("still loading");
        assertTrue(activity.isProgressDialogShowing());
        // The newest dialog shown is still the first one, so the second call showed no new dialog.
        assertEquals("one dialog per screen", first, ShadowDialog.getLatestDialog());

        activity.hideNetLoadingProgressDialog();
        assertFalse(activity.isProgressDialogShowing());

        activity.showNetLoadingProgressDialog("loading");
        // Cancelling mimics the back key; the showing flag must follow the dialog itself, not only
        // hideNetLoadingProgressDialog.
        activity.mProgressDialog.cancel();
        // The dialog's cancel and dismiss callbacks arrive through the main looper, so it is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("cancelling (back key) hides it", activity.isProgressDialogShowing());
    }

    @Test
    public void titleBarShowsTheTitle() {
        TitledActivity activity = Robolectric.setupActivity(TitledActivity.class);
        activity.setAppCommonTitle("Quotes");
        assertEquals("Quotes", ((TextView) activity.findViewById(AppResourceIds.IdRes.title_tv)).getText().toString());
    }

    @Test
    public void backKeyOfAScreenOpenedFromAPushStartsTheAppBeforeLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        TitledActivity plain = Robolectric.setupActivity(TitledActivity.class);
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        // Without the extra, finishing starts no other activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent pushed = new Intent(app, TitledActivity.class).putExtra(DeepLinkRouter.GO_HOME, true);
        // Building with the intent lets the extra be seen through getIntent from onCreate onwards.
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class, pushed).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("the app isn't set up yet", LoadingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
