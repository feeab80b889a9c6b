/*
 * Runs step 2 of the Qingdao form. It collects the bank, the account number, a security question
 * and answer, and two ID photos, then submits them together with every extra from step 1. Each
 * photo is uploaded as soon as it is chosen, and only the returned URL is kept, in the photo
 * button's tag, which submit reads back. The button being chosen for and the camera file survive
 * recreation through onSaveInstanceState. The success screen answering RESULT_OK passes RESULT_OK
 * back and closes this screen.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrenor.day.entity.AccountInfo;
import cn.calrenor.day.entity.BankInfo;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.QDMibaoQuestion;
import me.gold.day.android.entity.QDStringMessage;
import me.gold.day.android.image.photochoice.PhotoSelectActivity;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;

/**
 * 青岛西海岸交易所开户, step 2: bank and account, the security question and its answer, the ID
 * photos (uploaded as chosen). With step 1's extras (custom_name, identity, mobile, province,
 * city, address, yanzhengma, source) the form is submitted; then the success screen.
 */
public class PersonalQDXHSOnlineAccountApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three request codes share onActivityResult: camera capture, the success screen and the photo
     * picker.
     */
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int REQUEST_CODE_SUCCESS = 3;
    public static final int REQUEST_SELECT_PHOTO = 4;

    List<BankInfo> bankList;
    TextView bankView;
    List<QDMibaoQuestion> questionList;
    TextView questionView;

    /**
     * All of step 1's extras, kept so submit can send them and UploadPicTask can read mobile and
     * identity.
     */
    private Bundle extras;
    /** The photo button being chosen for, and the camera's file. */
    private Button photoButton;
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_apply_qdxhs);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_qdxhs));
        extras = getIntent().getExtras();
        bankView = (TextView) findViewById(AppResourceIds.IdRes.btn_bank_name);
        questionView = (TextView) findViewById(AppResourceIds.IdRes.btn_question);
        int[] clickable = {AppResourceIds.IdRes.btn_bank_name, AppResourceIds.IdRes.btn_question,
                AppResourceIds.IdRes.btn_choose_pic1, AppResourceIds.IdRes.btn_choose_pic2,
                AppResourceIds.IdRes.btn_account_next};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // The camera or picker can outlive this activity. Restoring the pending button and camera
        // file lets the returning photo reach the right button.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("cameraFile");
            cameraFile = cameraPath == null ? null : new File(cameraPath);
            int buttonId = savedInstanceState.getInt("photoButton", View.NO_ID);
            photoButton = buttonId == View.NO_ID ? null : (Button) findViewById(buttonId);
        }
        new LoadListsTask().execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getPath());
        }
        if (photoButton != null) {
            outState.putInt("photoButton", photoButton.getId());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.btn_bank_name || id == AppResourceIds.IdRes.btn_question) {
            boolean bank = id == AppResourceIds.IdRes.btn_bank_name;
            // The same path serves both pickers. An empty or missing list starts a reload of both
            // lists and opens nothing.
            List<?> items = bank ? bankList : questionList;
            if (items == null || items.isEmpty()) {
                showCusToast("正在获取列表，请稍候");
                new LoadListsTask().execute();
                return;
            }
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                // Names follow list order, so the select listener can map a chosen index back to
                // bankList or questionList.
                names[i] = bank ? bankList.get(i).getBank_name() : questionList.get(i).getName_question();
            }
            OpenForms.choose(this, bank ? "选择开户银行" : "选择密保问题", names,
                    bank ? new QdxhsBankSelectListener(this) : new QdxhsQuestionSelectListener(this));
        } else if (id == AppResourceIds.IdRes.btn_account_next) {
            submit();
        } else {
            // Every other clickable view is a photo button. It is remembered here because the
            // picker's result arrives later, in onActivityResult.
            photoButton = (Button) v;
            startActivityForResult(new Intent(this, PhotoSelectActivity.class), REQUEST_SELECT_PHOTO);
        }
    }

    /**
     * The checks run in a fixed order and only the first failure is shown. A photo counts as given
     * only once its upload has stored a URL in the button's tag.
     */
    private void submit() {
        String account = OpenForms.text(this, AppResourceIds.IdRes.edit_bank_number);
        String answer = OpenForms.text(this, AppResourceIds.IdRes.edit_question_answer);
        Object pic1 = findViewById(AppResourceIds.IdRes.btn_choose_pic1).getTag();
        Object pic2 = findViewById(AppResourceIds.IdRes.btn_choose_pic2).getTag();
        if (bankView.getTag() == null) {
            showCusToast("请选择开户银行!");
        } else if (questionView.getTag() == null) {
            showCusToast("请选择密保问题!");
        } else if (TextUtils.isEmpty(account) || TextUtils.isEmpty(answer)) {
            showCusToast("请填写完整信息!");
        } else if (pic1 == null) {
            showCusToast("请上传身份证正面照片！");
        } else if (pic2 == null) {
            showCusToast("请上传身份证反面照片！");
        } else {
            Map<String, String> form = new HashMap<String, String>();
            // Every step 1 extra is copied as a string, so a non-String extra would be sent as
            // null.
            for (String key : extras.keySet()) {
                form.put(key, extras.getString(key));
            }
            BankInfo bank = (BankInfo) bankView.getTag();
            form.put("bankCode", bank.getBankCode());
            form.put("bankName", bank.getBank_name());
            form.put("bankAccount", account);
            form.put("question", ((QDMibaoQuestion) questionView.getTag()).getName_question());
            form.put("answer", answer);
            // Each tag holds the uploaded picture's URL, set by UploadPicTask.
            form.put("pic1", pic1.toString());
            form.put("pic2", pic2.toString());
            new SubmitTask().execute(form);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled result is ignored, which leaves photoButton, cameraFile and the tags as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_SUCCESS) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // The camera writes to cameraFile, set when the capture was started, so that path is
            // what gets uploaded.
            new UploadPicTask().execute(cameraFile.getPath());
        } else if (requestCode == REQUEST_SELECT_PHOTO) {
            // The picker answers either the literal takePhoto, which starts the camera for the
            // same button, or a file path to upload. An empty answer does nothing.
            String photo = data.getStringExtra("takePhoto");
            if ("takePhoto".equals(photo)) {
                cameraFile = OpenForms.takePhoto(this, photoButton, REQUEST_TAKE_PHOTO);
            } else if (!TextUtils.isEmpty(photo)) {
                new UploadPicTask().execute(photo);
            }
        }
    }

    /**
     * Loads both lists in one background pass. A list is replaced only when its response
     * succeeded, so a failure leaves the old value, possibly null.
     */
    class LoadListsTask extends AsyncTask<Void, Void, Void> {
        private CommonResponse4List<BankInfo> banks;
        private CommonResponse4List<QDMibaoQuestion> questions;

        @Override
        protected Void doInBackground(Void... params) {
            banks = NewsDataHelper.loadQdBanks(context);
            questions = NewsDataHelper.loadQdQuestions(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (banks != null && banks.isSuccess()) {
                bankList = banks.getData();
            }
            if (questions != null && questions.isSuccess()) {
                questionList = questions.getData();
            }
        }
    }

    /** The photo goes up with the phone and ID number; the button keeps the stored picture's URL. */
    class UploadPicTask extends AsyncTask<String, Void, CommonResponse<QDStringMessage>> {
        /**
         * The button is captured when the task is built. Another photo click during the upload
         * cannot redirect this result to a different button.
         */
        private final Button button = photoButton;

        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("正在上传，请稍候...");
        }

        @Override
        protected CommonResponse<QDStringMessage> doInBackground(String... params) {
            // The first photo button is sent as type 1 and any other button as type 2.
            String type = button.getId() == AppResourceIds.IdRes.btn_choose_pic1 ? "1" : "2";
            return new UserService(context).uploadQdIdCardWithIdentity(params[0],
                    extras.getString("mobile"), extras.getString("identity"), type);
        }

        @Override
        protected void onPostExecute(CommonResponse<QDStringMessage> result) {
            hideNetLoadingProgressDialog();
            // The URL is stored only when a response with data arrives. A failed upload leaves the
            // previous tag, so an earlier good photo still counts.
            if (result != null && result.isSuccess() && result.getData() != null) {
                button.setTag(result.getData().getPic_url());
                button.setText(AppResourceIds.ResString.account_upload_photo_commit);
                showCusToast("上传成功！");
            } else {
                showCusToast(result == null ? "上传失败，请稍后再试" : result.getErrorInfo());
            }
        }
    }

    /**
     * The server's answer comes back as raw text and is parsed on the main thread.
     */
    class SubmitTask extends AsyncTask<Map<String, String>, Void, String> {
        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("正在提交....");
        }

        @Override
        protected String doInBackground(Map<String, String>... params) {
            return new UserService(context).submitQdForm(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            hideNetLoadingProgressDialog();
            // A null body and a failed parse are both handled below as a null response.
            CommonResponse<AccountInfo> response = result == null ? null : CommonResponse.fromJson(result, AccountInfo.class);
            if (response != null && response.isSuccess()) {
                Intent intent = new Intent(context, PersonalHGSOnlineAccountSuccessActivity.class);
                intent.putExtra("userName", extras.getString("custom_name"));
                // Started for a result so that its RESULT_OK can be passed back through this
                // screen to step 1.
                startActivityForResult(intent, REQUEST_CODE_SUCCESS);
            } else {
                showCusToast(response == null ? "提交失败，请稍后再试" : response.getErrorInfo());
            }
        }
    }
}
