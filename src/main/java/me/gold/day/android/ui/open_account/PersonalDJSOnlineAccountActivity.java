/*
 * First step of the DJS account opening: collects name, phone and email, tracks the account kind
 * from the radio group, and opens the apply form for result. openAccount checks the inputs in
 * order and forwards them with the "source" extra. When the form finishes with RESULT_OK, this
 * step closes too. Taps on the help text open a dialog whose buttons each get their own listener.
 */
package me.gold.day.android.ui.open_account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * 大连交易所开户, step 1: name, phone, email and the kind of account (1 personal, 2 company).
 * Then the form (PersonalDJSOnlineAccountApplyActivity) for result 3.
 */
public class PersonalDJSOnlineAccountActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final int REQUEST_CODE_APPLY = 3;

    /**
     * Stays 1, the personal kind, until the radio group reports a change.
     */
    int accountType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_djs);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_djs));
        ((RadioGroup) findViewById(AppResourceIds.IdRes.radio_account_type)).setOnCheckedChangeListener(this);
        findViewById(AppResourceIds.IdRes.btn_account_next).setOnClickListener(new DjsContactClickListener(this));
        findViewById(AppResourceIds.IdRes.txt_account_help).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than radio_company counts as personal.
        accountType = checkedId == AppResourceIds.IdRes.radio_company ? 2 : 1;
    }

    /** The help: questions, QQ, close. */
    @Override
    public void onClick(View v) {
        // A new dialog is built on every tap, and each button's listener is handed this dialog.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(AppResourceIds.LayoutRes.dialog_account_help);
        dialog.findViewById(AppResourceIds.IdRes.btn_help_faq).setOnClickListener(new OpenFaqClickListener(this, dialog));
        dialog.findViewById(AppResourceIds.IdRes.btn_help_qq).setOnClickListener(new DjsQqContactClickListener(this, dialog));
        dialog.findViewById(AppResourceIds.IdRes.btn_help_cancel).setOnClickListener(new DismissDialogClickListener(this, dialog));
        dialog.show();
    }

    void openAccount(int type) {
        String name = OpenForms.text(this, AppResourceIds.IdRes.edit_user_name);
        String phone = OpenForms.text(this, AppResourceIds.IdRes.edit_phone_number);
        String email = OpenForms.text(this, AppResourceIds.IdRes.edit_account_email);
        // Email is only checked for being filled in. The phone must also pass isPhoneNumber, so
        // "1380013800" (10 digits) stops at the second message.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(email)) {
            showCusToast("请填写完整信息!");
        } else if (!ContentHelper.isPhoneNumber(phone)) {
            showCusToast("手机号码格式不正确!");
        } else {
            Intent intent = new Intent(this, PersonalDJSOnlineAccountApplyActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("phone", phone);
            intent.putExtra("email", email);
            // Sent as text because the apply form reads every forwarded value with getString,
            // which would give null for an int extra.
            intent.putExtra("accountType", "" + type);
            intent.putExtra("source", getIntent().getStringExtra("source"));
            startActivityForResult(intent, REQUEST_CODE_APPLY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form returns RESULT_OK after its success screen does, so this screen closes and Back
        // does not return to step 1.
        if (requestCode == REQUEST_CODE_APPLY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
