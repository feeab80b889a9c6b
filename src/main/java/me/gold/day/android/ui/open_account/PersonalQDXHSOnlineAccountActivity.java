/*
 * Runs step 1 of the Qingdao account form. It collects name, ID number, phone, address, province,
 * city and an image check code, then passes them as extras to the apply step. The check-code image
 * is requested only once a name and a valid phone are entered, because both go into its URL.
 * LoadProvincesTask fills the inherited province list. Province and city are read back from the
 * views' tags, and the apply screen answering RESULT_OK closes this one.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.city.CityModel;
import cn.calrenor.day.entity.city.ProvinceModel;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * 青岛西海岸交易所开户, step 1: name, ID number, phone, province and city, address, the check code
 * (drawn for the phone and name) and the agreements. Then the bank, the security question and
 * the ID photos (PersonalQDXHSOnlineAccountApplyActivity) for result 3.
 */
public class PersonalQDXHSOnlineAccountActivity extends ProvinceCityFormActivity implements View.OnClickListener {

    /**
     * The apply step is started for this code, and onActivityResult closes this form when it
     * answers RESULT_OK.
     */
    public static final int REQUEST_CODE_APPLY = 3;

    /**
     * Declared as TextView so the layout's btn_province and btn_city views can be any TextView
     * subclass. Their tags hold the chosen ProvinceModel and CityModel.
     */
    TextView provinceView;
    TextView cityView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_qdxhs);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_exchange_qdxhs));
        provinceView = (TextView) findViewById(AppResourceIds.IdRes.btn_province);
        cityView = (TextView) findViewById(AppResourceIds.IdRes.btn_city);
        // All four views share this listener, and onClick tells them apart by id. Any id other
        // than the first three counts as next.
        for (View view : new View[]{provinceView, cityView, findViewById(AppResourceIds.IdRes.img_account_code),
                findViewById(AppResourceIds.IdRes.btn_account_next)}) {
            view.setOnClickListener(this);
        }
        OpenForms.linkAgreements((TextView) findViewById(AppResourceIds.IdRes.txt_account_rule),
                getString(AppResourceIds.ResString.open_rule_qdxhs), new QdxhsCustomerAgreementSpan(this),
                new QdxhsRiskDisclosureSpan(this));
        new LoadProvincesTask().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.btn_province) {
            chooseProvince(new QdxhsProvinceSelectListener(this));
        } else if (id == AppResourceIds.IdRes.btn_city) {
            chooseCity(new QdxhsCitySelectListener(this));
        } else if (id == AppResourceIds.IdRes.img_account_code) {
            String name = OpenForms.text(this, AppResourceIds.IdRes.edit_user_name);
            String phone = OpenForms.text(this, AppResourceIds.IdRes.edit_phone_number);
            // The check code is drawn for this phone and name, so both are required before the
            // image is requested. Entering a different name or phone afterwards needs a new image.
            if (TextUtils.isEmpty(name) || !ContentHelper.isPhoneNumber(phone)) {
                showCusToast("请先填写姓名和手机号码");
                return;
            }
            AppConfig config = AppConfig.getInstance(this);
            // Each placeholder in the URL template is replaced by its URL-encoded value. sourceId
            // is inserted unencoded as a number, and a missing source extra becomes an empty
            // string.
            new CheckCodeImageTask((ImageView) v).execute(ApiUrls.qdCheckCode
                    .replace("{mobile}", Uri.encode(phone))
                    .replace("{custom_name}", Uri.encode(name))
                    .replace("{sourceId}", "" + config.getSourceId())
                    .replace("{market}", Uri.encode(config.getMarket()))
                    .replace("{source}", Uri.encode(StringUtils.valueOrDefault(getIntent().getStringExtra("source"), ""))));
        } else {
            next();
        }
    }

    private void next() {
        // Parallel to keys. The field at ids[i] goes into the intent as keys[i], and the check
        // code must stay last because the empty-field toast depends on its position.
        int[] ids = {AppResourceIds.IdRes.edit_user_name, AppResourceIds.IdRes.edit_person_number,
                AppResourceIds.IdRes.edit_phone_number, AppResourceIds.IdRes.edit_account_address,
                AppResourceIds.IdRes.edit_check_code};
        String[] keys = {"custom_name", "identity", "mobile", "address", "yanzhengma"};
        Intent intent = new Intent(this, PersonalQDXHSOnlineAccountApplyActivity.class);
        for (int i = 0; i < ids.length; i++) {
            if (TextUtils.isEmpty(OpenForms.text(this, ids[i]))) {
                // For example, an empty check code (i is 4, the last index) gets the image-code
                // toast, while any earlier empty field gets the generic one. The loop stops at the
                // first empty field.
                showCusToast(i == ids.length - 1 ? "请输入图片验证码!" : "请填写完整信息!");
                return;
            }
            intent.putExtra(keys[i], OpenForms.text(this, ids[i]));
        }
        // The phone format is checked after it is copied into the intent, so an invalid number
        // blocks the next step even though the field was filled.
        if (!ContentHelper.isPhoneNumber(intent.getStringExtra("mobile"))) {
            showCusToast("手机号码格式不正确!");
        } else if (provinceView.getTag() == null || cityView.getTag() == null) {
            showCusToast("请选择所在省份和城市!");
        } else if (!((CheckBox) findViewById(AppResourceIds.IdRes.checkbox_agree)).isChecked()) {
            showCusToast("请阅读并同意开户协议!");
        } else {
            // The casts need the tags to be a ProvinceModel and a CityModel; the null check above
            // ensures both are set.
            intent.putExtra("province", ((ProvinceModel) provinceView.getTag()).getProvinceName());
            intent.putExtra("city", ((CityModel) cityView.getTag()).getCityName());
            intent.putExtra("source", getIntent().getStringExtra("source"));
            // Every value is passed as a String extra, which lets the apply step copy all its
            // extras into the form with getString.
            startActivityForResult(intent, REQUEST_CODE_APPLY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed apply step keeps this form open with its entries.
        if (requestCode == REQUEST_CODE_APPLY && resultCode == RESULT_OK) {
            finish();
        }
    }
}
