/*
 * Collects the step-two fields of the account form, uploads each ID photo as soon as it is chosen,
 * and then sends everything on to the bank step. All state travels in one Bundle, extras. It
 * arrives from the previous step or back from the bank step, takes in each typed value, the "picN"
 * upload marks, the province, the city and the check code, and goes whole to
 * PersonalYSSOnlineAccountBankActivity. The province and city lists come from
 * ProvinceCityFormActivity. mobile is read once in onCreate and keys the check code image, every
 * upload and the final submit. A photo goes through PhotoSelectActivity, possibly the camera, then
 * UploadPicTask.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.entity.city.CityModel;
import cn.calrenor.day.entity.city.ProvinceModel;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.res.AppResourceIds;

import java.io.File;
import java.io.InputStream;

import me.gold.day.android.image.photochoice.PhotoSelectActivity;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;

/**
 * 宁波甬商所开户, step 2: name, ID number, province and city, address, the two ID photos (uploaded
 * as chosen) and the check code. Then the bank step (PersonalYSSOnlineAccountBankActivity) with
 * all the keys collected so far; the bank step comes back here with them on error 70017.
 */
public class PersonalYSSOnlineAccountApplyActivity extends ProvinceCityFormActivity implements View.OnClickListener {

    /**
     * Request codes that tell the results of the started activities apart in onActivityResult.
     */
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int REQUEST_BANK = 3;
    public static final int REQUEST_SELECT_PHOTO = 4;

    /**
     * inputIds and inputKeys are parallel: the EditText at inputIds[i] is filled from extras and
     * saved back to it under inputKeys[i], so both arrays must keep the same length and order.
     */
    private final int[] inputIds = {AppResourceIds.IdRes.edit_user_name,
            AppResourceIds.IdRes.edit_person_number, AppResourceIds.IdRes.edit_account_address};
    private final String[] inputKeys = {"name", "organizationCode", "address3"};

    TextView provinceView;
    TextView cityView;

    private Bundle extras;
    private String mobile;
    private EditText checkCodeInput;
    /** The photo button being chosen for, and the camera's file. */
    private Button photoButton;
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_apply_yss);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_yss));
        // A missing Bundle becomes an empty one, so later gets and puts never meet null; every
        // value this screen gathers is written back into it.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mobile = extras.getString("ContacterPhoneNo");
        // Prefills from extras; for example, after a return from the bank step, "name" refills
        // edit_user_name.
        for (int i = 0; i < inputIds.length; i++) {
            ((EditText) findViewById(inputIds[i])).setText(extras.getString(inputKeys[i]));
        }
        provinceView = (TextView) findViewById(AppResourceIds.IdRes.btn_province);
        cityView = (TextView) findViewById(AppResourceIds.IdRes.btn_city);
        checkCodeInput = (EditText) findViewById(AppResourceIds.IdRes.edit_check_code);
        // Apart from province, city, the check code image and next, the only clickable views are
        // the two photo buttons, and the last branch of onClick relies on that.
        int[] clickable = {AppResourceIds.IdRes.btn_province, AppResourceIds.IdRes.btn_city,
                AppResourceIds.IdRes.btn_choose_pic1, AppResourceIds.IdRes.btn_choose_pic2,
                AppResourceIds.IdRes.img_account_code, AppResourceIds.IdRes.btn_account_next};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // photos uploaded before coming back on error 70017 stay uploaded
        for (String type : new String[]{"1", "2"}) {
            if (extras.containsKey("pic" + type)) {
                markUploaded(type);
            }
        }
        // The camera file and the photo button are kept across recreation, since the activity may
        // be destroyed while the camera or chooser is in front; without them onActivityResult
        // would not know which file to upload or as which photo.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("cameraFile");
            cameraFile = cameraPath == null ? null : new File(cameraPath);
            int buttonId = savedInstanceState.getInt("photoButton", View.NO_ID);
            photoButton = buttonId == View.NO_ID ? null : (Button) findViewById(buttonId);
        }
        // Provinces start loading at once so the chooser is ready when tapped.
        new LoadProvincesTask().execute();
        loadCheckCode();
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

    /**
     * Fetches a check code image for mobile into img_account_code; each tap on the image calls
     * this again for a fresh one.
     */
    void loadCheckCode() {
        new CheckCodeImageTask((ImageView) findViewById(AppResourceIds.IdRes.img_account_code)) {
            @Override
            protected InputStream open(String mobile) {
                return NewsDataHelper.fetchCheckCodeStream(context, mobile);
            }
        }.execute(mobile);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.btn_province) {
            chooseProvince(new ApplyProvinceSelectListener(this));
        } else if (id == AppResourceIds.IdRes.btn_city) {
            // A province must be chosen first (its tag holds the choice), and its cities must have
            // arrived before the city chooser opens.
            if (provinceView.getTag() == null) {
                showCusToast("请先选择所在省份");
            } else if (cityList == null || cityList.isEmpty()) {
                showCusToast("正在获取城市列表，请稍候");
            } else {
                chooseCity(new ApplyCitySelectListener(this));
            }
        } else if (id == AppResourceIds.IdRes.img_account_code) {
            loadCheckCode();
        } else if (id == AppResourceIds.IdRes.btn_account_next) {
            submit();
        } else {
            // Only pic1 or pic2 can reach here, so the cast holds; the button is remembered so the
            // result is uploaded as the right photo.
            photoButton = (Button) v;
            startActivityForResult(new Intent(this, PhotoSelectActivity.class), REQUEST_SELECT_PHOTO);
        }
    }

    /**
     * Checks the form in order (text fields, province and city, front photo, back photo, check
     * code), stops at the first gap with a toast, then fills extras and submits the uploaded
     * photos.
     */
    private void submit() {
        String[] values = OpenForms.filledIn(this, inputIds);
        // A null result ends the submit here, before anything is saved.
        if (values == null) {
            return;
        }
        // Typed values go into extras before the other checks, so they are kept even when a later
        // check stops the submit.
        for (int i = 0; i < values.length; i++) {
            extras.putString(inputKeys[i], values[i]);
        }
        if (provinceView.getTag() == null || cityView.getTag() == null) {
            showCusToast("请选择所在省份和城市!");
            return;
        }
        // A photo button's tag is set only by markUploaded, so a non-null tag means that side has
        // been uploaded.
        if (findViewById(AppResourceIds.IdRes.btn_choose_pic1).getTag() == null) {
            showCusToast("请上传身份证正面照片！");
            return;
        }
        if (findViewById(AppResourceIds.IdRes.btn_choose_pic2).getTag() == null) {
            showCusToast("请上传身份证反面照片！");
            return;
        }
        String checkCode = checkCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(checkCode)) {
            showCusToast("请输入图片验证码!");
            return;
        }
        // The contact name is the applicant's name that was just saved under "name".
        extras.putString("businessContacter", extras.getString("name"));
        extras.putString("yanzhengma", checkCode);
        // The tags hold the chosen models; only their names go on to the bank step.
        extras.putString("province", ((ProvinceModel) provinceView.getTag()).getProvinceName());
        extras.putString("city", ((CityModel) cityView.getTag()).getCityName());
        new SubmitPicTask().execute();
    }

    private void markUploaded(String type) {
        // Type "1" is the front (btn_choose_pic1) and any other type the back; the tag set here is
        // what submit checks.
        Button button = (Button) findViewById("1".equals(type)
                ? AppResourceIds.IdRes.btn_choose_pic1 : AppResourceIds.IdRes.btn_choose_pic2);
        button.setTag(type);
        button.setText(AppResourceIds.ResString.account_upload_photo_commit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child changes nothing, so leaving the bank step without success
        // keeps this form as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The bank step succeeded, so this screen also reports success and closes, which passes
        // completion on to its own caller.
        if (requestCode == REQUEST_BANK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            upload(cameraFile.getPath());
        } else if (requestCode == REQUEST_SELECT_PHOTO) {
            // The chooser returns either the marker "takePhoto", asking for the camera, or a
            // picked file's path; an empty value uploads nothing.
            String photo = data.getStringExtra("takePhoto");
            if ("takePhoto".equals(photo)) {
                // The camera's result comes back under REQUEST_TAKE_PHOTO and uploads this file.
                cameraFile = OpenForms.takePhoto(this, photoButton, REQUEST_TAKE_PHOTO);
            } else if (!TextUtils.isEmpty(photo)) {
                upload(photo);
            }
        }
    }

    private void upload(String path) {
        // The remembered button decides the photo: pic1 uploads as type "1", pic2 as "2".
        String type = photoButton.getId() == AppResourceIds.IdRes.btn_choose_pic1 ? "1" : "2";
        new UploadPicTask().execute(path, type);
    }

    class UploadPicTask extends AsyncTask<String, Void, CommonApiResult> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the UI thread.
         */
        private String type;

        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("正在上传，请稍候...");
        }

        @Override
        protected CommonApiResult doInBackground(String... params) {
            type = params[1];
            return new UserService(context).uploadNingBoPic(params[0], mobile, type);
        }

        @Override
        protected void onPostExecute(CommonApiResult result) {
            hideNetLoadingProgressDialog();
            if (result != null && result.isSuccess()) {
                // The "picN" mark rides in extras to the bank step and back, so onCreate can show
                // the photo as uploaded again.
                extras.putString("pic" + type, "1");
                markUploaded(type);
                showCusToast("上传成功！");
            } else {
                // A null result gets a generic message; otherwise the server's own error text is
                // shown.
                showCusToast(result == null ? "上传失败，请稍后再试" : result.getErrorInfo());
            }
        }
    }

    /** The uploaded photos are handed in; then the bank step. */
    class SubmitPicTask extends AsyncTask<Void, Void, CommonApiResult> {
        @Override
        protected CommonApiResult doInBackground(Void... params) {
            return new UserService(context).submitNingBoPic(mobile);
        }

        @Override
        protected void onPostExecute(CommonApiResult result) {
            // Only on success does the bank step start, with every key gathered so far; its result
            // returns under REQUEST_BANK.
            if (result != null && result.isSuccess()) {
                Intent intent = new Intent(context, PersonalYSSOnlineAccountBankActivity.class);
                intent.putExtras(extras);
                startActivityForResult(intent, REQUEST_BANK);
            } else {
                showCusToast(result == null ? "提交失败，请稍后再试" : result.getErrorInfo());
            }
        }
    }
}
