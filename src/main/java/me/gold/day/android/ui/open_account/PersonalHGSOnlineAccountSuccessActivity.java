/*
 * Shows a success title built from the "userName" extra of the launching intent. Tapping the next
 * button or calling doMyfinish reports RESULT_OK to the caller and closes the screen.
 */
package me.gold.day.android.ui.open_account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;

/**
 * 开户成功
 * 
 */
public class PersonalHGSOnlineAccountSuccessActivity extends BaseActivity implements View.OnClickListener {

    private PersonalHGSOnlineAccountSuccessActivity activity;

    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AppResourceIds.LayoutRes.activity_personal_account_success_hgs);
        activity = this;
        this.initViews();
    }

    public void initViews() {
        nextButton = (Button) this.findViewById(AppResourceIds.IdRes.btn_account_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        Intent intent = getIntent();
        String userName = intent.getStringExtra("userName");
        TextView textView = (TextView) this.findViewById(AppResourceIds.IdRes.txt_account_success_title);
        // The user name fills the format argument of str_account_success_title through getString
        // with format arguments.
        textView.setText(activity.getResources().getString(AppResourceIds.ResString.str_account_success_title, userName));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.btn_account_next) {
            // Tapping next and calling doMyfinish both set RESULT_OK before finishing, so the
            // caller sees the same result either way.
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void doMyfinish() {
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }
}
