/*
 * Shows the risk warning layout under the "风险提示" title, and gives its sure button a
 * LawFinishClickListener.
 */
package me.gold.day.android.ui;

import android.os.Bundle;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;

/**
 * The risk warning; its button closes it (LawFinishClickListener).
 */
public class LawActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_law);
        setAppCommonTitle("风险提示");
        // The listener gets the activity so it can close it.
        findViewById(AppResourceIds.IdRes.btn_sure).setOnClickListener(new LawFinishClickListener(this));
    }
}
