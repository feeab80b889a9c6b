/*
 * Shows a reminder screen whose title and body text come from the launching intent, then starts a
 * background load task bound to this activity. openNextPage decides where to go next: a logged-in
 * user is sent to the product detail screen if productInfo has been set, and a logged-out user is
 * sent to the login overlay.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.base.R;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Optional;

import me.gold.day.android.base.BaseActivity;

public class LoadDataActivity extends BaseActivity {
    public static final String logTag = "LoadDataActivity";
    TextView clickTextView;
    View contentView = null;
    LoadDataActivity activity = this;
    Optional productInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_loaddata);
        // Both extras may be absent; a missing title falls back to the fixed default, and missing
        // text leaves the layout's own content untouched.
        String text = getIntent().getStringExtra("text");
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            setAppCommonTitle("天玑线提醒");
        } else {
            setAppCommonTitle(title);
        }
        TextView tjx_content = (TextView) findViewById(R.id.tjx_content);
        if (tjx_content != null && !TextUtils.isEmpty(text)) {
            // The three leading tabs indent the first line of the body text.
            tjx_content.setText("\t\t\t" + text);
        }
        clickTextView = (TextView) findViewById(R.id.tjx_click);
        loadData();
    }

    void loadData() {
        LoadDataTask loadTask = new LoadDataTask(this);
        loadTask.execute();

    }


    /**
     * When logged in, the activity always finishes, even if productInfo is still null and nothing
     * new was opened. When not logged in, it stays open underneath the login overlay, so the user
     * returns here after logging in.
     */
    final void openNextPage() {
        boolean isLoginSuccess = new UserDao(activity).isLoggedIn();
        if (isLoginSuccess) {
            if (productInfo != null) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("object", productInfo);
                intent.putExtra("code", productInfo.getTreaty());
                startActivity(intent);
            }
            finish();
        } else {
            Intent intent = new Intent(activity, LoginFloatActivity.class);
            activity.startActivity(intent);
        }
    }


}
