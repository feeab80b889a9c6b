/*
 * Base for tab-hosting activities that keeps a static list of live instances, styles the status
 * bar, wires a shared go-back button and routes the back key home. Each setContentView overload
 * tints the status bar and binds the go-back view once the layout exists. The go-back view and the
 * back key both end in returnToHome, which may relaunch the main or loading screen before
 * finishing. It also provides a cancelable progress dialog, toast, title and activity-start
 * helpers, and reports pause and resume to UmengStats.
 */
package me.gold.day.android.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.app.StatusBarTint;
import me.gold.day.android.tools.DeepLinkRouter;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoadingActivity;
import me.gold.day.android.ui.MainActivity;

@SuppressLint("NewApi")
public abstract class BaseTabActivity extends TabActivity {

    public static final String STATUS_SUCCESS = "SUCCESS";

    public static final String STATUS_ERROR = "ERROR";

    public static final String STATUS_FAIL = "FAIL";

    /**
     * Every tab activity not yet destroyed, added in onCreate and removed in onDestroy. finishAll
     * finishes them all and empties the list.
     */
    public static LinkedList<Activity> activityStack = new LinkedList<Activity>();

    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * The dialog from the latest showProgress call; TabProgressCancelListener reads this field to
     * dismiss it.
     */
    ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so finishAll can reach the activity even while it is
        // still being created.
        activityStack.add(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Must run after super.setContentView, since the go-back view is looked up by id in the
        // new layout.
        super.setContentView(layoutResID);
        applyStatusBar();
        bindGoBackView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyStatusBar();
        bindGoBackView();
    }

    public boolean usesStatusBar() {
        return true;
    }

    public void applyStatusBar() {
        try {
            // Tinting needs API 19 or later, the subclass opting in through usesStatusBar, and the
            // fitsSystemWindows resource being true. Any exception or error is printed and leaves
            // the window unchanged.
            if (Build.VERSION.SDK_INT >= 19 && usesStatusBar() && getResources().getBoolean(AppResourceIds.BoolRes.fitsSystemWindows)) {
                setTranslucentStatus(true);
                setupStatusBarTint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void setupStatusBarTint() {
        StatusBarTint mTintManager = new StatusBarTint(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(AppResourceIds.ColorRes.title_bg_color);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit, keeping the other window flags.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void bindGoBackView() {
        View view = findViewById(AppResourceIds.IdRes.gobackView);
        if (view != null) {
            // A tap calls goBack, which by default goes to returnToHome.
            view.setOnClickListener(new TabGoBackListener(this));
        }
    }

    /**
     * Subclasses may override this to change what the go-back view does.
     */
    protected void goBack() {
        returnToHome();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the stats library sees matching pause and resume calls.
        UmengStats.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengStats.onResume(this);
    }

    @Override
    public void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * finish() does not run onDestroy during the loop, so the list is not changed while it is
     * being iterated. The later removals find nothing and do nothing, because clear has already
     * emptied the list.
     */
    public static void finishAll() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    public void showProgress(String pregressMsg) {
        // A new cancelable dialog is created on every call, and cancelling it goes to
        // TabProgressCancelListener.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(pregressMsg);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new TabProgressCancelListener(this));
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void openActivity(Context packageContext, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(packageContext, cls);
        startActivity(intent);
    }

    @SuppressLint("ShowToast")
    public void showToast(String msgStr) {
        Toast.makeText(this, msgStr, Toast.LENGTH_SHORT).show();
    }

    public void setTitleText(String title) {
        try {
            TextView titleTxt_tv = (TextView) findViewById(AppResourceIds.IdRes.title_tv);
            if (titleTxt_tv != null) {
                titleTxt_tv.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when DeepLinkRouter says to go home does it start a home screen. That is MainActivity
     * once the app config is initialized, otherwise LoadingActivity. This activity always
     * finishes.
     */
    public void returnToHome() {
        if (DeepLinkRouter.isGoHome(this, getIntent())) {
            Intent intent = new Intent();
            // CLEAR_TOP brings an existing instance forward and finishes any activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppConfig config = AppConfig.getInstance(this);
            if (config.isInitialized()) {
                intent.setClass(this, MainActivity.class);
            } else {
                intent.setClass(this, LoadingActivity.class);
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed and sent to returnToHome; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToHome();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
