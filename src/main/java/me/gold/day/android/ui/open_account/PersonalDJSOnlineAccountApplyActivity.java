/*
 * Second step of the DJS account opening. onCreate keeps step 1's extras, wires the province,
 * city, check-code picture and next buttons to onClick, links the two agreements, and starts
 * loading the provinces and the first check-code picture. The province and city listeners write
 * their choices as button tags and toggle the town row. submit reads those tags and that
 * visibility, checks the inputs in a fixed order and posts one form through SubmitTask. Success
 * leads to the success screen, whose RESULT_OK is passed back so step 1 closes too.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.AccountInfo;
import cn.calrenor.day.entity.city.CityModel;
import cn.calrenor.day.entity.city.ProvinceModel;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.AppResourceIds;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * 大连交易所开户, step 2: ID number, province and city (a district, without a town, in the four
 * municipalities), address, the check code and the agreements. Extras name, phone, email,
 * accountType, source. The account number it is given goes to the success screen.
 */
public class PersonalDJSOnlineAccountApplyActivity extends ProvinceCityFormActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_SUCCESS = 3;

    /**
     * Step 1's extras, read again by loadCheckCode and submit; set in onCreate before either can
     * run.
     */
    Bundle extras;
    /**
     * Package-visible so the province and city dialog listeners can set their tags, text and
     * colour.
     */
    Button provinceButton;
    Button cityButton;
    /**
     * Compared exactly with the province name. For these provinces the city step asks for a
     * district and there is no town.
     */
    final Collection<String> municipalities = Arrays.asList("北京市", "天津市", "上海市", "重庆市");

    private ImageView checkCodeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_apply_djs);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_djs));
        extras = getIntent().getExtras();
        provinceButton = (Button) findViewById(AppResourceIds.IdRes.btn_province);
        cityButton = (Button) findViewById(AppResourceIds.IdRes.btn_city);
        checkCodeImage = (ImageView) findViewById(AppResourceIds.IdRes.img_account_code);
        for (View view : new View[]{provinceButton, cityButton, checkCodeImage,
                findViewById(AppResourceIds.IdRes.btn_account_next)}) {
            view.setOnClickListener(this);
        }
        OpenForms.linkAgreements((TextView) findViewById(AppResourceIds.IdRes.txt_account_rule),
                getString(AppResourceIds.ResString.open_rule_djs), new ApplyCustomerAgreementSpan(this),
                new ApplyRiskDisclosureSpan(this));
        new LoadProvincesTask().execute();
        // Loaded right away so a code is on screen before the user reaches the field.
        loadCheckCode();
    }

    void loadCheckCode() {
        AppConfig config = AppConfig.getInstance(this);
        // Each placeholder of the address template is replaced. User text goes through Uri.encode
        // so a name with spaces or Chinese characters stays valid in the URL, and a missing or
        // "null" source becomes empty rather than the word null.
        String url = ApiUrls.dlCheckCode
                .replace("{phone}", Uri.encode(extras.getString("phone")))
                .replace("{name}", Uri.encode(extras.getString("name")))
                .replace("{sourceId}", "" + config.getSourceId())
                .replace("{market}", Uri.encode(config.getMarket()))
                .replace("{source}", Uri.encode(StringUtils.valueOrDefault(extras.getString("source"), "")));
        new CheckCodeImageTask(checkCodeImage).execute(url);
    }

    @Override
    public void onClick(View v) {
        if (v == provinceButton) {
            chooseProvince(new DjsProvinceSelectListener(this));
        } else if (v == cityButton) {
            chooseCity(new DjsCitySelectListener(this));
        } else if (v == checkCodeImage) {
            loadCheckCode();
        } else {
            // The only other registered view is the next button, so it submits.
            submit();
        }
    }

    private void submit() {
        String idCard = OpenForms.text(this, AppResourceIds.IdRes.edit_person_number);
        String address = OpenForms.text(this, AppResourceIds.IdRes.edit_account_address);
        // The province listener hides the town row for municipalities; only a visible row makes
        // the town required and sent.
        boolean withTown = findViewById(AppResourceIds.IdRes.lin_town).getVisibility() == View.VISIBLE;
        String town = OpenForms.text(this, AppResourceIds.IdRes.edit_account_town);
        String checkCode = OpenForms.text(this, AppResourceIds.IdRes.edit_check_code);
        // The checks run in this order and stop at the first failure: filled inputs, then both
        // choices, then the code, then the agreement box.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(address) || (withTown && TextUtils.isEmpty(town))) {
            showCusToast("请填写完整信息!");
        } else if (provinceButton.getTag() == null || cityButton.getTag() == null) {
            showCusToast("请选择所在省份和城市!");
        } else if (TextUtils.isEmpty(checkCode)) {
            showCusToast("请输入图片验证码!");
        } else if (!((CheckBox) findViewById(AppResourceIds.IdRes.checkbox_agree)).isChecked()) {
            showCusToast("请阅读并同意开户协议!");
        } else {
            Map<String, String> form = new HashMap<String, String>();
            // These values come unchanged from step 1's extras, including accountType as text such
            // as "2".
            for (String key : new String[]{"name", "phone", "email", "accountType", "source"}) {
                form.put(key, extras.getString(key));
            }
            form.put("idCard", idCard);
            form.put("province", ((ProvinceModel) provinceButton.getTag()).getProvinceName());
            form.put("city", ((CityModel) cityButton.getTag()).getCityName());
            if (withTown) {
                form.put("town", town);
            }
            form.put("address", address);
            form.put("yanzhengma", checkCode);
            new SubmitTask().execute(form);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passing RESULT_OK up lets step 1 close as well, so the user leaves the whole flow at
        // once.
        if (requestCode == REQUEST_CODE_SUCCESS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    class SubmitTask extends AsyncTask<Map<String, String>, Void, CommonResponse<AccountInfo>> {
        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("正在提交....");
        }

        @Override
        protected CommonResponse<AccountInfo> doInBackground(Map<String, String>... params) {
            return new UserService(context).submitDlForm(params[0]);
        }

        @Override
        protected void onPostExecute(CommonResponse<AccountInfo> response) {
            hideNetLoadingProgressDialog();
            // A success flag alone is not enough; without data there is no account number to show.
            if (response != null && response.isSuccess() && response.getData() != null) {
                Intent intent = new Intent(context, PersonalDJSOnlineAccountSuccessActivity.class);
                intent.putExtra("accountNumber", response.getData().getAccountCode());
                startActivityForResult(intent, REQUEST_CODE_SUCCESS);
            } else {
                showCusToast(response == null ? "提交失败，请稍后再试" : response.getErrorInfo());
                // After a failed submit a new picture is fetched, so the user can type a fresh
                // code.
                loadCheckCode();
            }
        }
    }
}
