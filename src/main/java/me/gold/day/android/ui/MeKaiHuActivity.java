/*
 * Collects a name, phone number, QQ number and SMS verification code, and drives the code request.
 * onCreate builds the help phone text, looks up the form views, attaches the send and commit
 * listeners, and registers an SMSBroadcastReceiver whose callback is SmsCodeListener; onDestroy
 * unregisters it. validatePhoneAndSend checks the phone number and starts SendCodeTask. That
 * task's onPreExecute starts a countdown thread, and its background step stores the response in
 * the activity-level result and any "codeKey"; on failure, resetSendButton stops the countdown by
 * clearing counting. submit starts a SubmitTask, and createAccount posts a form map and parses the
 * reply.
 */
package me.gold.day.android.ui;

import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.common.R;
import cn.calrenor.day.entity.response.AliApiResult;
import cn.calrenor.day.entity.response.CommonApiResult;

import java.util.Map;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.receiver.SMSBroadcastReceiver;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.ErrorHandler;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MeKaiHuActivity extends BaseActivity {


    EditText nameEdit;
    String savedName;
    private EditText phoneEdit;
    String savedPhone;
    EditText qqEdit;
    String savedQq;
    EditText codeEdit;
    RelativeLayout loadingLayout;
    Button commitButton;
    Button sendCodeButton;
    String phone;

    /**
     * countdown and counting are shared with the CountdownRunnable thread; startCountdown sets
     * them to 120 and true, while resetSendButton and onDestroy set counting to false.
     */
    int countdown = 120;
    boolean counting = true;

    /**
     * Holds this activity so the inner task can pass it to UserService and ErrorHandler as a
     * context.
     */
    MeKaiHuActivity activity = null;

    SMSBroadcastReceiver smsReceiver = null;
    TextView helpPhoneView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_kaihu);
        activity = this;

        initHelpText();

        nameEdit = (EditText) findViewById(R.id.edt_name);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        qqEdit = (EditText) findViewById(R.id.edt_qq);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        commitButton = (Button) findViewById(R.id.btn_commit);
        sendCodeButton = (Button) findViewById(R.id.bt_send_code);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingProg);
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
        commitButton.setOnClickListener(new CommitClickListener(this));


        // The filter catches the SMS_RECEIVED broadcast at Integer.MAX_VALUE priority, and the
        // receiver hands what it extracts to SmsCodeListener.
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter localIntentFilter = new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED");
        localIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, localIntentFilter);
        smsReceiver.setSmsCodeCallback(new SmsCodeListener(this));
    }

    /**
     * 验证手机号并执行获取验证码功能
     */
    final void validatePhoneAndSend() {
        // Empty input and numbers rejected by ContentHelper.isPhoneNumber each show a toast and
        // stop here; the checked number stays in the phone field.
        phone = phoneEdit.getText().toString();
        if (phone == null || "".equals(phone)) {
            showCusToast("请先输入手机号码");
            return;
        }
        if (!ContentHelper.isPhoneNumber(phone)) {
            showCusToast("手机号码格式不正确");
            return;
        }
        SendCodeTask task = new SendCodeTask();
        task.execute(phone);
    }


    void initHelpText() {
        helpPhoneView = (TextView) findViewById(R.id.help_phone_tv);
        View phoneHelpIcon=findViewById(R.id.img_phonehelp);
        // All span work happens only when the layout contains help_phone_tv; the icon view gets
        // its click listener only inside this branch.
        if (helpPhoneView != null) {
            Drawable d = getResources().getDrawable(R.drawable.icon_phone);
            // An ImageSpan needs explicit bounds; the drawable's minimum width and height give its
            // natural size.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            String label = getResources().getString(R.string.string_help_phone_lable);
            // The source id from AppConfig picks which help phone string resource is shown; any id
            // other than 9, 11 and 12 falls back to string_help_phone.
            int appType=AppConfig.getInstance(this).getSourceId();
            String phone;
            if (appType==9){
                phone = getResources().getString(R.string.string_help_phone_crudeoil);
            }else if(appType==11){
                phone = getResources().getString(R.string.string_help_phone_touzile);
            }else if(appType==12){
                phone = getResources().getString(R.string.string_help_phone_VIPtzl);
            }else{
                phone = getResources().getString(R.string.string_help_phone);
            }
            // The "{icon}" placeholder reserves characters for the image span. With label "L", str
            // is "L{icon}  N" and imgIndex is 1, so the image covers indices 1 to 7 (end
            // exclusive), and the colour and 1.3x size spans cover index 7 to the end: the two
            // spaces and the number.
            String str = label + "{icon}  " + phone;
            int imgIndex = str.indexOf("{icon}");
            SpannableString inputString = new SpannableString(str);
            inputString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4350ae)), imgIndex + "{icon}".length(), str.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            inputString.setSpan(new RelativeSizeSpan(1.3f), imgIndex + "{icon}".length(), str.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            inputString.setSpan(span, imgIndex, imgIndex + "{icon}".length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            helpPhoneView.setText(inputString);
            // The same local phone string goes to both listeners, so tapping the text or the icon
            // acts on the same number.
            helpPhoneView.setOnClickListener(new HelpPhoneClickListener(this, phone));
            if(phoneHelpIcon!=null){
                phoneHelpIcon.setOnClickListener(new HelpPhoneClickListener(this, phone));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing counting signals the countdown thread that the screen is gone; the unregister
        // call is wrapped because unregisterReceiver throws if the receiver is not registered.
        counting = false;
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void back(View view) {
        finish();
    }

    /**
     * 提交信息
     */
    final void submit(String phone,String code) {
        SubmitTask task = new SubmitTask(this, phone, code);
        // The empty array is passed only to satisfy execute; SubmitTask receives the phone and
        // code through its constructor.
        task.execute(new String[0]);
    }

    /**
     * 重置“获取”按钮
     */
    public void resetSendButton() {
        // counting is set to false before the button is re-enabled, so the countdown loop stops
        // updating the button.
        counting = false;
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("获取");
    }

    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // The count resets to 120 on every request, so a new request restarts the countdown from
        // the top.
        countdown = 120;
        counting = true;
        new Thread(new CountdownRunnable(this)).start();
    }

    class SendCodeTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // result is cleared so a response from an earlier request cannot be mistaken for this
            // one, and the countdown starts at once, before the network call returns.
            result = null;
            startCountdown();
        }

        @Override
        protected String doInBackground(String... params) {
            UserService service = new UserService(activity);

            try {
                result = service.sendSms(params[0], "3");
                try {
                    // codeKey is taken from the response data only when the call succeeded and the
                    // JSON has that key; a JSONException leaves codeKey unchanged.
                    if (result != null && result.isSuccess()) {
                        if (result.getData() != null) {
                            JSONObject jsonObj = result.getData();
                            if (jsonObj.has("codeKey")) {
                                codeKey = jsonObj.getString("codeKey");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (ApiException e) {
                // An ApiException is handed to ErrorHandler from the background thread and leaves
                // result null, which onCodeResult reports as a failed request.
                ErrorHandler.handle(activity, null, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            onCodeResult(content);
        }

        /**
         * A null or unsuccessful result shows an error and re-enables the send button; a
         * successful result leaves the countdown running.
         */
        protected void onCodeResult(String content) {
            super.onPostExecute(content);
            if (result == null) {
                String errorMsg = "验证码获取失败";
                showCusToast(errorMsg);
                resetSendButton();
                return;
            } else {
                if (!result.isSuccess()) {
                    String errorMsg;
                    // An errorInfo that is blank or only whitespace falls back to the generic
                    // failure text.
                    if (result.getErrorInfo() != null && result.getErrorInfo().trim().length() != 0) {
                        errorMsg = result.getErrorInfo();
                    } else {
                        errorMsg = "验证码获取失败";
                    }
                    showCusToast(errorMsg);
                    resetSendButton();
                    return;
                }
            }

        }

    }

    /**
     * codeKey and result are activity fields written on SendCodeTask's background thread and read
     * later on the UI thread.
     */
    String codeKey = null;
    AliApiResult result = null;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any exception during the post or the parse is printed and null is returned, so callers have
     * to check for null.
     */
    public CommonApiResult createAccount(Map<String, String> map) {
        CommonApiResult result = null;
        String json;
        try {
            UserService service = new UserService(activity);
            json = service.postForm(map, "http://mobile.service.example/user/account/insert");
            result = CommonApiResult.parseJson(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    Handler handler = new CountdownHandler(this);

}
