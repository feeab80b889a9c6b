/*
 * Shows the registration step that takes a phone number: onCreate sets the layout and the 注册
 * title, then hands the back view and the register button to ReginputPhoneBackListener and
 * ReginputPhoneNextListener along with this activity.
 */
package me.gold.day.android.ui.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;

/**
 * 注册输入手机号
 *
 */
public class ReginputPhoneAct extends BaseActivity {
    EditText phoneEdit = null;
    Button registerButton = null;
    ReginputPhoneAct activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.act_reg_inputphone);
        initViews();
        initListeners();
    }

    void initViews() {
        TextView titleTV = (TextView) findViewById(AppResourceIds.IdRes.title_tv);
        if (titleTV != null) {
            titleTV.setText("注册");
        }
        phoneEdit = (EditText) findViewById(AppResourceIds.IdRes.et_phonenumber);
        registerButton = (Button) findViewById(AppResourceIds.IdRes.btn_register);
    }

    void initListeners() {
        View goBackView = findViewById(AppResourceIds.IdRes.gobackView);
        if (goBackView != null) {
            goBackView.setOnClickListener(new ReginputPhoneBackListener(this));
        }
        // Unlike the back view, the register button is not null-checked, so the layout must
        // contain btn_register.
        registerButton.setOnClickListener(new ReginputPhoneNextListener(this));
    }
}
