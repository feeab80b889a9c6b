/*
 * Settings screen built in onCreate from AppConfig. The interval label shows the stored refresh
 * interval in seconds, and the small window checkbox writes its state straight back. The logout
 * button is shown only for a logged-in user, checked again on each onResume. One onClick serves
 * two views: the logout button asks for confirmation before logging out and closing, and any other
 * click opens the list of intervals handled by RefreshIntervalDialogListener.
 */
package me.gold.day.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;

/**
 * Settings: the quote refresh interval, chosen in a list (RefreshIntervalDialogListener keeps it),
 * the small quote window (opened at the next start when on) and the logout of the logged-in user.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TextView intervalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_setting);
        setAppCommonTitle("设置");
        intervalText = (TextView) findViewById(AppResourceIds.IdRes.tv_refresh_interval);
        // Dividing by 1000 turns the stored milliseconds into seconds; for example, 15000 shows as
        // 15 with the seconds suffix.
        intervalText.setText((AppConfig.getInstance(this).getRefreshInterval() / 1000) + "秒");
        findViewById(AppResourceIds.IdRes.ll_refresh_interval).setOnClickListener(this);
        CheckBox smallWindow = (CheckBox) findViewById(AppResourceIds.IdRes.cb_small_window);
        smallWindow.setChecked(AppConfig.getInstance(this).isSmallWindowEnabled());
        smallWindow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Saved on each toggle; there is no separate save step.
                AppConfig.getInstance(SettingActivity.this).setSmallWindowEnabled(checked);
            }
        });
        findViewById(AppResourceIds.IdRes.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the button follows a login or logout made on another screen.
        findViewById(AppResourceIds.IdRes.btn_logout).setVisibility(new UserDao(this).isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.IdRes.btn_logout) {
            new AlertDialog.Builder(this).setTitle("提示信息").setMessage("确定退出该用户")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new UserDao(SettingActivity.this).logout();
                            // The screen closes only after a confirmed logout; the cancel button
                            // just dismisses the dialog.
                            finish();
                        }
                    }).setNegativeButton("取消", null).show();
            return;
        }
        // Reached for every click other than the logout button, which in this layout means the
        // interval row.
        new AlertDialog.Builder(this).setTitle("行情刷新频率")
                .setItems(new String[] {"5秒", "10秒", "15秒", "30秒", "60秒"}, new RefreshIntervalDialogListener(this))
                .show();
    }
}
