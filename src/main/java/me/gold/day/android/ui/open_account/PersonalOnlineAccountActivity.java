/*
 * Runs the one-page NingBo account form. It collects the phone, the SMS code, the typed fields,
 * province, city and bank, validates them and submits them in one request, then opens
 * PersonalOnlineAccountVerifyActivity. LoadListsTask fills bankList and the inherited provinceList
 * in the background, and the picker clicks reload them while they are still empty. The countdown
 * handler and the SMS receiver are started in onCreate and released in onDestroy. The selected
 * bank, province and city live only in the buttons' tags, which submit and SubmitTask read back by
 * cast.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrenor.day.entity.AccountInfo;
import cn.calrenor.day.entity.BankInfo;
import cn.calrenor.day.entity.city.CityModel;
import cn.calrenor.day.entity.city.ProvinceModel;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * 宁波甬商所快速开户: the whole NingBo form on one page (phone and SMS code, name, ID number,
 * province and city, address, bank), submitted at once; then the verification screen.
 */
public class PersonalOnlineAccountActivity extends ProvinceCityFormActivity implements View.OnClickListener {

    /**
     * The verify screen is started for this code, and onActivityResult finishes this form when it
     * answers RESULT_OK.
     */
    public static final int REQUEST_CODE_VERIFY = 3;

    /**
     * Parallel to inputKeys: the value from inputIds[i] is sent under inputKeys[i], so both arrays
     * must keep the same length and order.
     */
    private final int[] inputIds = {AppResourceIds.IdRes.edit_user_name,
            AppResourceIds.IdRes.edit_person_number, AppResourceIds.IdRes.edit_account_address,
            AppResourceIds.IdRes.edit_account_bank_number, AppResourceIds.IdRes.edit_account_webside};
    private final String[] inputKeys = {"name", "organizationCode", "address3", "bankAccount", "bank1"};

    /**
     * Stays null until LoadListsTask succeeds. A failed load leaves it unchanged, and the next
     * bank click starts another load.
     */
    List<BankInfo> bankList;
    Button bankButton;
    Button provinceButton;
    Button cityButton;

    /**
     * Reset to 60 on each send; the countdown handler works from this field.
     */
    int countdownSeconds = 60;
    Button sendCodeButton;
    EditText smsCodeEdit;
    /**
     * Message 10 is the countdown's message. resetSendCodeButton and onDestroy remove it to stop
     * any pending tick.
     */
    Handler countdownHandler = new OnlineCountdownHandler(this);

    private EditText phoneEdit;
    private CheckBox agreeBox;
    private SMSBroadcastReceiver smsReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_online);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_online));
        phoneEdit = (EditText) findViewById(AppResourceIds.IdRes.edit_phone_number);
        smsCodeEdit = (EditText) findViewById(AppResourceIds.IdRes.edit_sms_code);
        agreeBox = (CheckBox) findViewById(AppResourceIds.IdRes.checkbox_agree);
        sendCodeButton = (Button) findViewById(AppResourceIds.IdRes.bt_send_code);
        bankButton = (Button) findViewById(AppResourceIds.IdRes.btn_bank_name);
        provinceButton = (Button) findViewById(AppResourceIds.IdRes.btn_province);
        cityButton = (Button) findViewById(AppResourceIds.IdRes.btn_city);
        // The submit button is found only here and is not kept in a field, so onClick treats any
        // view other than the four named ones as submit.
        for (View view : new View[]{sendCodeButton, bankButton, provinceButton, cityButton,
                findViewById(AppResourceIds.IdRes.btn_account_next)}) {
            view.setOnClickListener(this);
        }
        OpenForms.linkAgreements((TextView) findViewById(AppResourceIds.IdRes.txt_account_rule),
                getString(AppResourceIds.ResString.open_rule_yss), new OnlineRiskNoticeSpan(this),
                new OnlineServiceAgreementSpan(this));

        // The receiver is kept so onDestroy can unregister it. Every path through onCreate
        // registers it.
        smsReceiver = SMSBroadcastReceiver.register(this, new OnlineSmsCodeListener(this));
        // Starts loading at once, so the lists are usually ready before the user opens a picker.
        new LoadListsTask().execute();
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            String phone = phoneEdit.getText().toString().trim();
            if (ContentHelper.isPhoneNumber(phone)) {
                // The countdown is restarted before the request runs, which disables repeated taps
                // at once instead of after the network answers.
                countdownSeconds = 60;
                countdownHandler.sendEmptyMessage(10);
                // When the task calls refused, the countdown stops and the button can be tapped
                // again straight away.
                new NingBoCodeTask(this) {
                    @Override
                    void refused() {
                        resetSendCodeButton();
                    }
                }.execute(phone);
            } else {
                showCusToast("请输入正确的手机号码!");
            }
        } else if (v == bankButton || v == provinceButton) {
            boolean bank = v == bankButton;
            // Only the list for the tapped button is checked. An empty or null list shows a toast
            // and reloads both lists, and the click opens no picker.
            List<?> items = bank ? bankList : provinceList;
            if (items == null || items.isEmpty()) {
                showCusToast("正在获取列表，请稍候");
                new LoadListsTask().execute();
            } else if (bank) {
                // The dialog shows the banks in bankList order, so the listener can map a chosen
                // index back to bankList.
                String[] names = new String[bankList.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = bankList.get(i).getText();
                }
                OpenForms.choose(this, "选择开户银行", names, new OnlineBankSelectListener(this));
            } else {
                chooseProvince(new OnlineProvinceSelectListener(this));
            }
        } else if (v == cityButton) {
            chooseCity(new OnlineCitySelectListener(this));
        } else {
            submit();
        }
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure. The request is sent
     * only when every check passes.
     */
    private void submit() {
        String[] values = OpenForms.filledIn(this, inputIds);
        // A null result from filledIn ends the submit here, and this method adds no toast of its
        // own.
        if (values == null) {
            return;
        }
        Map<String, String> form = new HashMap<String, String>();
        for (int i = 0; i < values.length; i++) {
            form.put(inputKeys[i], values[i]);
        }
        String phone = phoneEdit.getText().toString().trim();
        String code = smsCodeEdit.getText().toString().trim();
        if (!ContentHelper.isPhoneNumber(phone)) {
            showCusToast("请输入正确的手机号码!");
        } else if (TextUtils.isEmpty(code)) {
            showCusToast("请输入短信验证码!");
        } else if (provinceButton.getTag() == null || cityButton.getTag() == null) {
            showCusToast("请选择所在省份和城市!");
        } else if (bankButton.getTag() == null) {
            showCusToast("请选择开户银行!");
        } else if (!agreeBox.isChecked()) {
            showCusToast("请阅读并同意开户协议!");
        } else {
            form.put("ContacterPhoneNo", phone);
            form.put("smsCode", code);
            // The contact person is sent as the same name typed into the name field.
            form.put("businessContacter", form.get("name"));
            // Concatenating with "" turns the bank's value into a string, whatever type getValue
            // returns.
            form.put("bankId", "" + ((BankInfo) bankButton.getTag()).getValue());
            form.put("province", ((ProvinceModel) provinceButton.getTag()).getProvinceName());
            form.put("city", ((CityModel) cityButton.getTag()).getCityName());
            // Null when this activity was started without a source extra; the map then holds null
            // under that key.
            form.put("source", getIntent().getStringExtra("source"));
            new SubmitTask(form).execute();
        }
    }

    public void resetSendCodeButton() {
        // Removing message 10 stops the countdown. Without it, a pending tick could disable the
        // button again or change its text.
        countdownHandler.removeMessages(10);
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("重新获取");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including back from the verify screen, leaves this form open with its
        // fields filled.
        if (requestCode == REQUEST_CODE_VERIFY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countdownHandler.removeMessages(10);
        // Pairs with the register call in onCreate.
        unregisterReceiver(smsReceiver);
    }

    /** The banks and the provinces. */
    class LoadListsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Both responses are written only on the background thread and read only in onPostExecute,
         * after the background work has finished.
         */
        private CommonResponse4List<BankInfo> banks;
        private CommonResponse4List<ProvinceModel> provinces;

        @Override
        protected Void doInBackground(Void... params) {
            banks = NewsDataHelper.loadNingboBanks(context);
            provinces = NewsDataHelper.loadProvinces(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (banks != null && banks.isSuccess()) {
                bankList = banks.getData();
            }
            if (provinces != null && provinces.isSuccess()) {
                provinceList = provinces.getData();
            }
        }
    }

    /**
     * Holds its own reference to the form map that submit built, which onPostExecute later reads
     * for the extras.
     */
    class SubmitTask extends AsyncTask<Void, Void, CommonResponse<AccountInfo>> {
        private final Map<String, String> form;

        SubmitTask(Map<String, String> form) {
            this.form = form;
        }

        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("正在提交....");
        }

        @Override
        protected CommonResponse<AccountInfo> doInBackground(Void... params) {
            return new UserService(context).submitNingBoForm(form);
        }

        @Override
        protected void onPostExecute(CommonResponse<AccountInfo> response) {
            hideNetLoadingProgressDialog();
            // A null response means no answer was parsed, so a generic failure toast is shown and
            // the user stays on the form.
            if (response == null) {
                showCusToast("提交失败，请稍后再试");
                return;
            }
            // The flow goes on only on success or on error code 70018. Any other failure shows the
            // server's message and stops.
            if (!response.isSuccess() && !"70018".equals(response.getErrorCode())) {
                showCusToast(response.getErrorInfo());
                return;
            }
            Intent intent = new Intent(context, PersonalOnlineAccountVerifyActivity.class);
            intent.putExtra("ContacterPhoneNo", form.get("ContacterPhoneNo"));
            intent.putExtra("name", form.get("name"));
            intent.putExtra("organizationCode", form.get("organizationCode"));
            AccountInfo account = response.getData();
            // The bank tag is read again here at result time. The account extras are added only
            // when the server returned an account and the bank's name contains 工商.
            if (account != null && ((BankInfo) bankButton.getTag()).getText().contains("工商")) {
                intent.putExtra("gongshang_bank", "gongshang_bank");
                intent.putExtra("accountCode", account.getAccountCode());
                intent.putExtra("accountPwd", account.getAccountPwd());
                intent.putExtra("accountFundPwd", account.getAccountFundPwd());
            }
            // On success the verify screen is started for a result so this form can close with it.
            // Under 70018 it is started plainly, so this form stays behind it.
            if (response.isSuccess()) {
                startActivityForResult(intent, REQUEST_CODE_VERIFY);
            } else {
                // 70018: this phone has applied before; its verification screen
                showCusToast(response.getErrorInfo());
                startActivity(intent);
            }
        }
    }
}
