/*
 * Shows a floating quote window over other apps for as long as the service runs. onCreate picks
 * the product from the stored selection, adds the window view and starts a timer whose task posts
 * messages to the main-thread handler. The window fields are static so the touch and timer helpers
 * can move and update the same view. The dialog's adapter and the two model fields share the
 * choice with the handler, which reloads from OptionalDao when told a new product was chosen.
 */
package me.gold.day.android.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;

import java.util.Timer;

import me.gold.day.android.adapter.AppConstants;

/**
 * The floating quote window (started at launch when the setting is on): the chosen product's
 * newest price, refreshed by a timer (SmallWindowTimerTask), dragged and snapped to an edge
 * (SmallWindowTouchListener); a tap opens a dialog to choose the product or open the app.
 */
public class SmallWindowService extends Service implements Handler.Callback {

    /**
     * Read elsewhere to tell whether the window is already up; set on create and cleared on
     * destroy.
     */
    public static boolean isRunning;
    /**
     * These static window fields belong to the single live service and are replaced by each
     * onCreate.
     */
    static WindowManager windowManager;
    static WindowManager.LayoutParams layoutParams;
    static View windowView;
    static int screenWidth;

    Dialog dialog;
    AppConstants dialogAdapter;
    /** The product chosen in the dialog, refreshed while the dialog shows. */
    Optional localModel;
    /** The product the window shows. */
    Optional currentModel;
    /**
     * Bound to the main looper so the timer's messages update views on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), this);
    Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // 0 means no choice loaded yet this process; the saved setting is read only then.
        if (AppConstants.selectedLocalId == 0) {
            // The setting is stored as text and parsed, so "0" restores the no-choice state.
            AppConstants.selectedLocalId = Integer.parseInt(AppConfig.getInstance(this).getString("selectedId", "0"));
        }
        currentModel = selectedModel();
        if (currentModel == null) {
            // nothing stored yet: the guess product until the quotes are in
            currentModel = new Optional(AppConstants.CODE, AppConstants.SOURCE, AppConstants.CODE);
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        windowView = View.inflate(this, AppResourceIds.LayoutRes.small_window, null);
        windowView.setOnTouchListener(new SmallWindowTouchListener(this, this));
        windowView.setOnClickListener(new SmallWindowClickListener(this, this));
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // x is taken from the centre, as the touch listener snaps it
        layoutParams.gravity = Gravity.CENTER;
        // With centre gravity x is an offset from the middle, e.g. a 1080 wide screen and margin
        // 20 give x 520, near the right edge.
        layoutParams.x = screenWidth / 2 - getResources().getDimensionPixelSize(AppResourceIds.DimenResourceIds.small_window_margin);
        windowManager.addView(windowView, layoutParams);
        showModel();
        timer = new Timer();
        // The first refresh runs at once, then every refresh interval from the settings.
        timer.schedule(new SmallWindowTimerTask(this, this), 0, AppConfig.getInstance(this).getRefreshInterval());
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // The timer is stopped before the view is removed, so no further refresh tasks start.
        timer.cancel();
        if (dialog != null) {
            dialog.dismiss();
        }
        windowManager.removeView(windowView);
        super.onDestroy();
    }

    /** 1: the shown product's quote is new; 3: show the chosen product. */
    @Override
    public boolean handleMessage(Message msg) {
        // Any other what value only redraws the current product.
        if (msg.what == 3) {
            // Reloads from the database, so the shown product gets its latest stored price.
            Optional selected = selectedModel();
            if (selected != null) {
                currentModel = selected;
                localModel = selected;
            } else if (currentModel.getLocalId() != 0) {
                // none chosen yet: the product shown is the chosen one
                AppConstants.selectedLocalId = currentModel.getLocalId();
            }
            if (dialogAdapter != null) {
                dialogAdapter.notifyDataSetChanged();
            }
        }
        // Runs for every message, so both cases end with the window showing currentModel.
        showModel();
        return true;
    }

    void showDialog() {
        dialog = new Dialog(this);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.setContentView(AppResourceIds.LayoutRes.dialog_small_window);
        // The dialog starts marked on the product the window shows.
        localModel = currentModel;
        // The list reads every stored product once, when the dialog opens.
        dialogAdapter = new AppConstants(this, new OptionalDao(this).findAll(), null);
        ((ListView) dialog.findViewById(AppResourceIds.IdRes.small_window_list)).setAdapter(dialogAdapter);
        dialog.findViewById(AppResourceIds.IdRes.btn_open_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the app at its launcher activity in a new task, since a service has no
                // task of its own.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    private Optional selectedModel() {
        // A linear search over all stored products, matching the chosen local id.
        for (Optional optional : new OptionalDao(this).findAll()) {
            if (optional.getLocalId() == AppConstants.selectedLocalId) {
                return optional;
            }
        }
        // Null when no stored product has that id, e.g. while nothing is chosen and the id is 0.
        return null;
    }

    private void showModel() {
        ((TextView) windowView.findViewById(AppResourceIds.IdRes.small_window_name)).setText(currentModel.getTitle());
        ((TextView) windowView.findViewById(AppResourceIds.IdRes.small_window_price)).setText(currentModel.getNewest());
    }
}
