/*
 * Common base for screens: every setContentView call styles the status bar and wires the back
 * view, and both the back key and that view end in doMyfinish, which by default runs returnToHome.
 * Subclasses change how a screen is left by overriding doMyfinish or appCommonGoBack, not
 * onBackPressed. The progress dialog is created on first use and reused, and the analytics hooks
 * run in onResume and onPause.
 */
package me.gold.day.android.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.app.StatusBarTint;
import me.gold.day.android.tools.DeepLinkRouter;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoadingActivity;
import me.gold.day.android.ui.MainActivity;

/**
 * Base of the app's screens: status-bar tint, the common title bar (title_tv, gobackView), a
 * progress dialog and toasts. Modelled on BaseTabActivity.
 */
@SuppressLint("SimpleDateFormat")
public abstract class BaseActivity extends FragmentActivity {

    /**
     * The activity itself, kept as a field for code that wants a Context reference.
     */
    public Context context = this;

    /**
     * Minute-precision pattern for subclasses; SimpleDateFormat keeps state while formatting, so
     * use one instance from one thread.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Null until the first showNetLoadingProgressDialog call.
     */
    ProgressDialog mProgressDialog = null;

    @Override
    public void setContentView(int layoutResID) {
        // The bar and the back view need the inflated layout, so they are set up afterwards.
        super.setContentView(layoutResID);
        configSystemBar();
        bindGoBackView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        configSystemBar();
        bindGoBackView();
    }

    /**
     * Screens that draw under the status bar (splash, guide) return false.
     */
    public boolean isActivityFitsSystemWindows() {
        return true;
    }

    public void configSystemBar() {
        try {
            // Needs API 19 or later, a subclass that doesn't opt out, and the fitsSystemWindows
            // boolean resource set to true.
            if (Build.VERSION.SDK_INT >= 19 && isActivityFitsSystemWindows() && getResources().getBoolean(AppResourceIds.BoolRes.fitsSystemWindows)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // The content keeps clear of the translucent bar; the tint view fills the bar.
                ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
                // A content view with no child yet is left as it is.
                if (content != null && content.getChildCount() > 0) {
                    content.getChildAt(0).setFitsSystemWindows(true);
                }
                StatusBarTint tint = new StatusBarTint(this);
                tint.setStatusBarTintEnabled(true);
                // The tint view takes the title bar's background colour resource.
                tint.setStatusBarTintResource(AppResourceIds.ColorRes.title_bg_color);
            }
        } catch (Exception e) {
            // Any failure here, such as a missing resource, is printed, and the screen opens
            // without the tint.
            e.printStackTrace();
        }
    }

    private void bindGoBackView() {
        View view = findViewById(AppResourceIds.IdRes.gobackView);
        // Layouts without a gobackView are skipped.
        if (view != null) {
            view.setOnClickListener(new GoBackListener(this));
        }
    }

    /**
     * The title bar's back view. Subclasses may override it.
     */
    protected void appCommonGoBack() {
        doMyfinish();
    }

    /**
     * Leaves the screen. Subclasses override it to set a result or release resources first.
     */
    public void doMyfinish() {
        returnToHome();
    }

    /** The back key leaves the screen as the title bar's back view does. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving always goes through doMyfinish.
        doMyfinish();
    }

    /**
     * Finishes the screen. One opened with DeepLinkRouter.GO_HOME (from the welcome image or a
     * push) first opens the main screen, or the loading screen while the app isn't set up, as
     * BaseTabActivity does.
     */
    public void returnToHome() {
        // Ordinary screens skip this and just finish.
        if (DeepLinkRouter.isGoHome(this, getIntent())) {
            // The app's initialization state picks the destination: initialized goes to
            // MainActivity, otherwise to LoadingActivity.
            Class<?> home = AppConfig.getInstance(this).isInitialized() ? MainActivity.class : LoadingActivity.class;
            // With CLEAR_TOP, an instance already in the task is brought forward and the screens
            // above it are closed.
            startActivity(new Intent(this, home).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // Finishing after startActivity leaves the home screen in place of this one.
        finish();
    }

    public void setAppCommonTitle(String title) {
        TextView titleView = (TextView) findViewById(AppResourceIds.IdRes.title_tv);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showCusToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One dialog per screen: a second call while it shows only changes its message.
     */
    public void showNetLoadingProgressDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // The back key can cancel it, and ProgressCancelListener is then told.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(new ProgressCancelListener(this));
        }
        mProgressDialog.setMessage(msg);
        // show() runs only when the dialog is hidden, so repeated calls just update the text.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideNetLoadingProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();
        // UmengStats is told of every resume and pause of every subclass.
        UmengStats.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengStats.onPause(this);
    }

    @Override
    public void onDestroy() {
        // A dialog still showing would leak the window.
        hideNetLoadingProgressDialog();
        super.onDestroy();
    }
}
