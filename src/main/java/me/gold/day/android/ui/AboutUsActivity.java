/*
 * Shows the about screen. The site link is wired to AboutUsLinkClickListener with the app's source
 * id, and the update row starts a manual update check.
 */
package me.gold.day.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;

import com.umeng.update.UmengUpdateAgent;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.ApiParams;

/**
 * About us: the version, the official site (opened in WebActivity) and the update check through
 * the update agent (AboutUsUpdateListener answers it).
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    TextView urlView;
    /** The site's label, the title of its page. */
    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_about_us);
        setAppCommonTitle("关于我们");
        ((TextView) findViewById(AppResourceIds.IdRes.tv_version)).setText("V" + ApiParams.getAppVersionName(this));
        // The label's text is read from the layout, so the page title matches what the screen
        // shows.
        title = ((TextView) findViewById(AppResourceIds.IdRes.tv_url_title)).getText().toString();
        urlView = (TextView) findViewById(AppResourceIds.IdRes.tv_url);
        // The listener gets this activity and the configured source id when the screen is created.
        urlView.setOnClickListener(new AboutUsLinkClickListener(this, AppConfig.getInstance(this).getSourceId()));
        findViewById(AppResourceIds.IdRes.ll_check_update).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // the listener shows the dialog itself; the agent must not show a second one
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // The listener is set before update so that the check's result reaches it; it is given the
        // tv_newest view.
        UmengUpdateAgent.setUpdateListener(new AboutUsUpdateListener(this, (TextView) findViewById(AppResourceIds.IdRes.tv_newest)));
        // Each tap sets the agent's static options again and starts a new check.
        UmengUpdateAgent.update(this);
    }
}
