/*
 * Second step of an account form. It receives a bundle with the earlier answers, prefills two bank
 * inputs and loads a bank list in the background as selectable icons. On Next it checks that both
 * inputs are filled and writes them, with the chosen bank's id, back into the bundle. It then
 * copies the keys listed in requiredKeys into a map and submits that map in a second task. The
 * submit result leads to the verify screen, back to the apply screen, or to an error toast. A
 * RESULT_OK from the verify request finishes this activity with RESULT_OK as well.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.AccountInfo;
import cn.calrenor.day.entity.BankInfo;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.image.BankImageLoadListener;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * 完善银行卡绑定信息.
 */
public class PersonalYSSOnlineAccountBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before either task starts; the inner tasks use it as their Context.
     */
    private PersonalYSSOnlineAccountBankActivity activity;

    public final String TAG = "PersonalYSSOnlineAccountBankActivity";

    private Button nextButton;

    /**
     * bankInputIds and bankInputKeys are parallel arrays. Index i ties an input view to the bundle
     * key it is read from and written to, so both must keep the same length and order.
     */
    private int[] bankInputIds = {
            AppResourceIds.IdRes.edit_account_bank_number,
            AppResourceIds.IdRes.edit_account_webside
    };
    private String[] bankInputKeys = {
            "bankAccount",
            "bank1"
    };

    /**
     * Carries the earlier steps' answers and gains the bank fields before submission. It is passed
     * back to the apply screen when the ID check fails.
     */
    private Bundle userInfoBundle = null;
    /**
     * A value of -1 means no saved bank; showBanks matches against bankId only when it is above
     * zero.
     */
    private int bankId = -1;
    /**
     * The icon currently marked as selected. It is package-visible so BankSelectClickListener can
     * swap it, and its tag holds the BankInfo whose value is submitted.
     */
    ImageView selectedBankView;

    /**
     * Only these bundle keys are sent. Keys that are absent from the bundle are simply left out of
     * the map.
     */
    private String[] requiredKeys = {
            "name", "organizationCode", "ContacterPhoneNo", "smsCode", "address3",
            "bank1", "bankAccount", "businessContacter", "yanzhengma", "bankId", "province", "city"
    };
    /**
     * Kept as a field so handleSubmitResult can read back the phone, name and organisation code
     * that were sent. Entries persist across taps and are overwritten, not cleared.
     */
    private Map<String, String> submitParams = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_account_bank_yss);
        activity = this;

        // The extras may be null when the activity is started without any, and every later use of
        // the bundle checks for that.
        userInfoBundle = getIntent().getExtras();

        // Must run after setContentView, because it looks up the inputs by id.
        fillInputsFromExtras();
        initViews();
    }

    public void initViews() {
        nextButton = (Button) findViewById(AppResourceIds.IdRes.btn_account_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        TextView titleView = (TextView) findViewById(AppResourceIds.IdRes.account_title_two);
        if (titleView != null) {
            titleView.setSelected(true);
        }

        new LoadBanksTask().execute();
    }

    /**
     * 设置前面步骤填写的信息.
     */
    public void fillInputsFromExtras() {
        if (userInfoBundle != null) {
            if (userInfoBundle.containsKey("bankId")) {
                // Integer.valueOf throws NumberFormatException for a non-numeric string. For
                // example, "12" gives 12, but an empty string fails.
                bankId = Integer.valueOf(userInfoBundle.getString("bankId"));
            }

            for (int i = 0; i < bankInputIds.length; i++) {
                EditText input = (EditText) findViewById(bankInputIds[i]);
                // A value is written only when both the view and the bundle key exist.
                if (input != null && userInfoBundle.containsKey(bankInputKeys[i])) {
                    input.setText(userInfoBundle.getString(bankInputKeys[i]));
                }
            }
        }
    }

    /**
     * Fetches banks off the main thread, then builds one icon row per bank in onPostExecute on the
     * main thread.
     */
    class LoadBanksTask extends AsyncTask<Void, Void, CommonResponse4List<BankInfo>> {

        // Outer activity, reached by the bank click listener.
        final PersonalYSSOnlineAccountBankActivity outer = PersonalYSSOnlineAccountBankActivity.this;

        @Override
        protected CommonResponse4List<BankInfo> doInBackground(Void... params) {
            return requestBankList(params);
        }

        protected CommonResponse4List<BankInfo> requestBankList(Void... params) {
            CommonResponse4List<BankInfo> response = NewsDataHelper.loadNingboBanks(activity);
            // A missing or unsuccessful response becomes null. showBanks then draws nothing and
            // selectedBankView stays null, which onClick reports to the user.
            return response != null && response.isSuccess() ? response : null;
        }

        @Override
        protected void onPostExecute(CommonResponse4List<BankInfo> response) {
            showBanks(response);
        }

        protected void showBanks(CommonResponse4List<BankInfo> response) {
            if (response != null) {
                LinearLayout bankListLayout = (LinearLayout) findViewById(AppResourceIds.IdRes.lin_account_banks);
                List<BankInfo> bankList = response.getData();
                ImageLoader imageLoader = ImageLoader.getInstance();

                if (bankListLayout != null && bankList != null) {
                    // With a saved bankId above zero, only the bank whose value equals it is
                    // highlighted; otherwise the first bank is. Example: bankId 7 with values 3,
                    // 7, 9 selects the second, while bankId -1 selects the first. A saved id that
                    // matches no bank leaves none selected.
                    boolean hasBankId = bankId > 0;
                    LayoutInflater inflater = LayoutInflater.from(activity);

                    for (int i = 0; i < bankList.size(); i++) {
                        // Inflated without a parent; the row is attached to the layout at the end
                        // of the iteration.
                        View bankItem = inflater.inflate(AppResourceIds.LayoutRes.item_account_bank_view, null);
                        ImageView bankImageView = (ImageView) bankItem.findViewById(AppResourceIds.IdRes.img_account_bank);
                        BankInfo bank = bankList.get(i);
                        TextView bankNameView = (TextView) bankItem.findViewById(AppResourceIds.IdRes.txt_account_bank);
                        bankNameView.setText(bank.getText());
                        // onClick and handleSubmitResult read this tag back to get the bank's
                        // value and name.
                        bankImageView.setTag(bank);
                        imageLoader.displayImage(bank.getImage(), new BankImageLoadListener(bankImageView));

                        if (hasBankId) {
                            if (bankId == bank.getValue()) {
                                selectedBankView = bankImageView;
                                selectedBankView.setImageResource(AppResourceIds.DrawableRes.account_bank_side_select);
                            } else {
                                bankImageView.setImageResource(AppResourceIds.DrawableRes.account_bank_side_normal);
                            }
                        } else if (i == 0) {
                            selectedBankView = bankImageView;
                            selectedBankView.setImageResource(AppResourceIds.DrawableRes.account_bank_side_select);
                        } else {
                            bankImageView.setImageResource(AppResourceIds.DrawableRes.account_bank_side_normal);
                        }

                        // The listener receives this task so it can reach the outer activity's
                        // selectedBankView.
                        bankImageView.setOnClickListener(new BankSelectClickListener(this));
                        bankListLayout.addView(bankItem);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResourceIds.IdRes.btn_account_next) {
            // Inputs are checked in array order, and the first one that is empty after trimming
            // gets focus and stops the submit. Earlier inputs are already written to the bundle at
            // that point.
            for (int i = 0; i < bankInputIds.length; i++) {
                EditText input = (EditText) findViewById(bankInputIds[i]);
                if (input != null) {
                    String value = input.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        showCusToast("请填写完整信息!");
                        input.requestFocus();
                        return;
                    }

                    if (userInfoBundle != null) {
                        userInfoBundle.putString(bankInputKeys[i], value);
                    }

                }
            }

            // With no bundle, the bank check is skipped and only entries left in submitParams from
            // earlier taps are sent.
            if (userInfoBundle != null) {
                if (selectedBankView == null) {
                    showCusToast("银行列表获取失败，请稍候再试。");
                    return;
                }

                BankInfo selectedBank = (BankInfo) selectedBankView.getTag();
                if (selectedBank != null) {
                    // Stored as a decimal string, the same form that fillInputsFromExtras parses.
                    userInfoBundle.putString("bankId", "" + selectedBank.getValue());
                }
            }

            LiveLog.logError(TAG, "userInfoBundle=======" + (userInfoBundle == null ? null : userInfoBundle.keySet()));

            for (int i = 0; i < requiredKeys.length; i++) {
                if (userInfoBundle != null && userInfoBundle.containsKey(requiredKeys[i])) {
                    submitParams.put(requiredKeys[i], userInfoBundle.getString(requiredKeys[i]));
                }
            }

            // A new task starts on each tap while sharing the same map field.
            new SubmitAccountTask().execute(submitParams);
        }
    }

    /**
     * Sends the parameter map on a background thread, with a loading dialog open from onPreExecute
     * until the result arrives.
     */
    class SubmitAccountTask extends AsyncTask<Map<String, String>, Void, CommonResponse<AccountInfo>> {

        @Override
        protected CommonResponse<AccountInfo> doInBackground(Map<String, String>... params) {
            return submitAccount(params);
        }

        protected CommonResponse<AccountInfo> submitAccount(Map<String, String>... params) {
            UserService userService = new UserService(activity);
            // Only the first varargs element is used, and onClick always passes exactly one map.
            return userService.submitNingBoForm(params[0]);
        }

        @Override
        protected void onPreExecute() {
            showNetLoadingProgressDialog("正在提交....");
        }

        @Override
        protected void onPostExecute(CommonResponse<AccountInfo> response) {
            handleSubmitResult(response);
        }

        protected void handleSubmitResult(CommonResponse<AccountInfo> response) {
            // Hidden first so the dialog closes on every outcome.
            hideNetLoadingProgressDialog();
            if (response != null) {
                // Outcomes: success opens the verify screen for a result, and code 70018 opens it
                // without waiting for one. Code 70017 returns to the apply screen, any other code
                // shows the server's message, and a null response shows a generic failure toast.
                if (response.isSuccess()) {
                    Intent intent = new Intent(activity, PersonalOnlineAccountVerifyActivity.class);

                    if (selectedBankView != null) {
                        BankInfo selectedBank = (BankInfo) selectedBankView.getTag();
                        // Only when the chosen bank's name contains 工商 are the flag and the
                        // returned account code and passwords added to the verify intent.
                        if (selectedBank != null && selectedBank.getText().contains("工商")) {
                            intent.putExtra("gongshang_bank", "gongshang_bank");
                            AccountInfo accountInfo = response.getData();
                            if (accountInfo != null) {
                                intent.putExtra("accountCode", accountInfo.getAccountCode());
                                intent.putExtra("accountPwd", accountInfo.getAccountPwd());
                                intent.putExtra("accountFundPwd", accountInfo.getAccountFundPwd());
                            }
                        }
                    }

                    intent.putExtra("ContacterPhoneNo", submitParams.get("ContacterPhoneNo"));
                    intent.putExtra("name", submitParams.get("name"));
                    intent.putExtra("organizationCode", submitParams.get("organizationCode"));
                    startActivityForResult(intent, REQUEST_CODE_VERIFY);
                } else if ("70018".equals(response.getErrorCode())) {
                    showCusToast(response.getErrorInfo());
                    Intent intent = new Intent(activity, PersonalOnlineAccountVerifyActivity.class);
                    intent.putExtra("ContacterPhoneNo", submitParams.get("ContacterPhoneNo"));
                    intent.putExtra("name", submitParams.get("name"));
                    intent.putExtra("organizationCode", submitParams.get("organizationCode"));
                    startActivity(intent);
                } else if ("70017".equals(response.getErrorCode())) {
                    showCusToast("身份证验证失败，请重新填写。");

                    Intent intent = new Intent(activity, PersonalYSSOnlineAccountApplyActivity.class);
                    // The bundle already includes the bank fields written in onClick, so the apply
                    // screen receives them back.
                    intent.putExtras(userInfoBundle);
                    // If the apply screen is already in the task, CLEAR_TOP brings it forward and
                    // removes the screens above it, including this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Uses the same request code as the verify path, so a RESULT_OK from the apply
                    // screen also finishes this activity.
                    startActivityForResult(intent, REQUEST_CODE_VERIFY);
                } else {
                    showCusToast(response.getErrorInfo());
                }
            } else {
                showCusToast("提交失败，请稍后再试");
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for REQUEST_CODE_VERIFY closes this screen and passes RESULT_OK to its
        // caller; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VERIFY:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    public static final int REQUEST_CODE_VERIFY = 3;
}
