package me.gold.day.android.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;

/**
 * Settings: the quote refresh interval, chosen in a list (RefreshIntervalDialogListener keeps it).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    TextView intervalText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_setting);
        setAppCommonTitle("设置");
        intervalText = (TextView) findViewById(AppResourceIds.IdRes.tv_refresh_interval);
        intervalText.setText((AppConfig.getInstance(this).getRefreshInterval() / 1000) + "秒");
        findViewById(AppResourceIds.IdRes.ll_refresh_interval).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(this).setTitle("行情刷新频率")
                .setItems(new String[] {"5秒", "10秒", "15秒", "30秒", "60秒"}, new RefreshIntervalDialogListener(this))
                .show();
    }
}
