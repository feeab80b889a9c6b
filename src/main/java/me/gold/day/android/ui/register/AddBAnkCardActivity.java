/*
 * Lets a signed-in user bind a debit card by collecting a bank, card number, holder name and SMS
 * code, then submitting them through UserService on a background AsyncTask. The bank button loads
 * a comma-separated bank list on its first tap, and a later tap shows the picker dialog.
 * Requesting a code starts a 120-second countdown carried by Handler messages, and the button is
 * re-enabled when the request fails. A static callback handed over by start() fires once after a
 * successful bind and is then cleared. The SMS receiver registered in initViews is unregistered in
 * onDestroy.
 */
package me.gold.day.android.ui.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.core.R;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.UserInfo;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.AddBankCardEntity;
import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;

public class AddBAnkCardActivity extends BaseActivity implements View.OnClickListener {
    private UserInfo userInfo;

    /**
     * LoadBankListTask fills this list. While it is empty, tapping the bank button fetches the
     * list instead of opening the picker, so the list is loaded at most once per successful fetch.
     */
    List<String> bankNames = new ArrayList<String>();

    Button bankButton;

    EditText cardNumberEdit;

    EditText cardHolderNameEdit;

    EditText verificationCodeEdit;

    Button sendCodeButton;

    Button sureButton;

    /**
     * This is the what-value of the countdown messages. It is removed both in onDestroy and in
     * resetSendCodeButton, so no queued tick runs after the screen is gone or the button is
     * re-enabled.
     */
    public static final int MSG_COUNTDOWN = 10;
    public static final int BANK_CARD_TYPE = 3;
    /**
     * The field is static so start() can hand the callback over before any instance exists. It
     * stays set across instances until a successful bind clears it.
     */
    private static AddCardCallback bindCallback = null;

    public static void start(Context context, AddCardCallback addCardCallback) {
        // The callback is stored before the launch because the new activity reads this static
        // field, not the Intent.
        bindCallback = addCardCallback;

        context.startActivity(new Intent(context, AddBAnkCardActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);

        // The activity field is assigned before initViews because initViews and the tasks pass it
        // to CommonClient and UserService.
        this.activity = this;

        initViews();
    }

    private AddBAnkCardActivity activity;

    /**
     * 初始化界面并注册短信接收器
     */
    private void initViews(){
        setAppCommonTitle("新增银行卡");

        // Without a current user the screen closes before any view is bound or the receiver is
        // registered, so onDestroy finds smsReceiver still null and skips unregistering.
        userInfo = CommonClient.getInstance(activity).getCurrentUser();
        if (userInfo == null){
            doMyfinish();
            return;
        }

        bankButton = (Button)findViewById(R.id.bank);
        cardNumberEdit = (EditText)findViewById(R.id.card_number);
        cardHolderNameEdit = (EditText)findViewById(R.id.person_card_name);
        verificationCodeEdit = (EditText)findViewById(R.id.verification_code);
        sendCodeButton = (Button)findViewById(R.id.send_verification_code);
        sureButton = (Button)findViewById(R.id.sure_register);

        if (sendCodeButton != null)
            sendCodeButton.setOnClickListener(this);

        if (bankButton != null)
            bankButton.setOnClickListener(this);

        if (sureButton != null)
            sureButton.setOnClickListener(this);

        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter smsIntentFilter=new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority makes this receiver one of the first offered the incoming SMS
        // broadcast.
        smsIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, smsIntentFilter);
        smsReceiver.setSmsCodeCallback(new SmsCodeListener(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Checks run in the order code, card number, holder name, bank, and stop at the first
        // empty field, so one tap shows at most one toast.
        if (id == R.id.sure_register) {
            String codeText = verificationCodeEdit.getText().toString().trim();

            if (TextUtils.isEmpty(codeText)){
                showCusToast("请输入短信验证码!");

                return;
            }

            String cardNumberText = cardNumberEdit.getText().toString().trim();

            if (TextUtils.isEmpty(cardNumberText)){
                showCusToast("请输入借记卡卡号!");

                return;
            }

            String cardNameText = cardHolderNameEdit.getText().toString().trim();

            if (TextUtils.isEmpty(cardNameText)){
                showCusToast("请输入持卡人姓名!");

                return;
            }

            // The bank id comes from the button's tag and must be a String. A null tag counts as
            // empty and blocks submission.
            String bankIdText = (String)bankButton.getTag();

            if (TextUtils.isEmpty(bankIdText)){
                showCusToast("请选择银行!");

                return;
            }

            new BindCardTask(cardNumberText, codeText, cardNameText, bankIdText).execute();
        }else if (id == R.id.send_verification_code) {
            // SendCodeTask starts the countdown in onPreExecute, before the network call, so a
            // double tap cannot wait for the reply.
            new SendCodeTask().execute();
        }else if (id == R.id.bank) {
            if (bankNames != null && bankNames.size() > 0) {
                AlertDialog.Builder builder;
                // API 11 and above get the light Holo dialog theme without an action bar. Older
                // releases use the default builder.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                } else {
                    builder = new AlertDialog.Builder(activity);
                }

                // The names are copied into an array because setItems takes a CharSequence array.
                final String[] bankArray = new String[bankNames.size()];

                for (int i = 0; i < bankNames.size(); i++) {
                    bankArray[i] = bankNames.get(i);
                }

                builder.setItems(bankArray, new ItemChooseListener(this));

                Dialog bankChooseDialog = builder.create();
                bankChooseDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                bankChooseDialog.show();
            } else {
                // The first tap only fetches the names. The picker opens on a later tap, once the
                // list is non-empty.
                new LoadBankListTask().execute();
            }
        }
    }

    class LoadBankListTask extends AsyncTask<Void, Void, CommonResponse<String>> {
        @Override
        protected CommonResponse<String> doInBackground(Void... params) {
            CommonResponse<String> response = null;
            UserService userService = new UserService(AddBAnkCardActivity.this);

            response = userService.getBankCards();

            return response;
        }

        @Override
        protected void onPostExecute(CommonResponse<String> result) {
            super.onPostExecute(result);

            // A null response or null data leaves the list empty with no message, so the next tap
            // fetches again.
            if (result != null && result.getData() != null){
                // Splitting "A,B,C" adds three names. An empty string adds one empty entry.
                String[] names = result.getData().split("\\,");

                for (int i = 0; i < names.length; i++){
                    bankNames.add(names[i]);
                }
            }
        }
    }

    SMSBroadcastReceiver smsReceiver = null;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending countdown ticks are dropped so the handler does not touch views after destroy.
        handler.removeMessages(MSG_COUNTDOWN);

        // Unregistering is guarded because it throws when the receiver was never registered.
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Seconds remaining in the countdown. startCountdown sets it back to 120 before each send.
     */
    int countdownSeconds = 120;

    /**
     * 重新启用获取验证码的按钮
     */
    public void resetSendCodeButton(){
        // The pending tick is cancelled first, so the queued countdown cannot overwrite the button
        // state set below.
        handler.removeMessages(MSG_COUNTDOWN);

        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新获取");
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(){
        countdownSeconds = 120;

        // Only the first message is sent here. Later ticks depend on BankCardCountdownHandler.
        handler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    class SendCodeTask extends AsyncTask<String, Void, CommonResponse<TempObject>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            startCountdown();
        }

        @Override
        protected CommonResponse<TempObject> doInBackground(String... params) {
            CommonResponse<TempObject> networkResponse = null;

            UserService userService = new UserService(activity);

            try {
                // An ApiException is logged and leaves the response null, which onPostExecute
                // reports as a failed send.
                networkResponse = userService.sendWpSms(userInfo);
            }catch (ApiException e){
                e.printStackTrace();
            }

            return networkResponse;
        }

        @Override
        protected void onPostExecute(CommonResponse<TempObject> networkResponse) {
            if (networkResponse != null) {
                // On success nothing is shown and the countdown keeps running. Only a rejected or
                // missing reply re-enables the button.
                if (!networkResponse.isSuccess()) {
                    showCusToast(networkResponse.getErrorInfo());
                    resetSendCodeButton();
                }
            } else {
                showCusToast("验证码获取失败");
                resetSendCodeButton();
            }
        }
    }

    /**
     * 处理倒计时消息的处理器
     */
    Handler handler = new BankCardCountdownHandler(this);

    /**
     * 绑定借记卡
     */
    class BindCardTask extends AsyncTask<String, Void, CommonResponse<AddBankCardEntity>> {
        /**
         * The form values are captured on the UI thread in the constructor, so doInBackground
         * never reads views.
         */
        private String verificationCode = null;
        private String holderName = null;
        private String cardNumber = null;
        private String bankId = null;

        public BindCardTask(String cardNumberText, String codeText, String cardNameText, String bankIdText){
            verificationCode = codeText;
            holderName = cardNameText;
            cardNumber = cardNumberText;
            bankId = bankIdText;
        }

        @Override
        protected CommonResponse<AddBankCardEntity> doInBackground(String... params) {
            CommonResponse<AddBankCardEntity> networkResponse = null;

            // The user is re-read from UserDao into a local that shadows the userInfo field
            // checked in initViews.
            UserDao userDao = new UserDao(AddBAnkCardActivity.this);
            UserInfo userInfo = userDao.getUserInfo();

            UserService userService = new UserService(activity);

            networkResponse = userService.addBankCard(userInfo, bankId, cardNumber, holderName, verificationCode);

            return networkResponse;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(CommonResponse<AddBankCardEntity> networkResponse) {
            hideNetLoadingProgressDialog();

            if (networkResponse != null) {
                if (!networkResponse.isSuccess()) {
                    showCusToast(networkResponse.getErrorInfo());
                } else {
                    showCusToast("绑定成功");

                    // The callback fires once and is nulled, so a later launch without a callback
                    // cannot trigger it again.
                    if (bindCallback != null){
                        bindCallback.onBindSuccess();

                        bindCallback = null;
                    }

                    doMyfinish();
                }
            } else {
                // Only a missing reply resets the send button here. A server-side rejection above
                // only shows its error text.
                showCusToast("校验验证码失败，请稍后再试。");
                resetSendCodeButton();
            }
        }
    }

    /**
     * 新增银行卡成功后的回调接口
     *
     */
    public static interface AddCardCallback {
        void onBindSuccess();
    }
}
