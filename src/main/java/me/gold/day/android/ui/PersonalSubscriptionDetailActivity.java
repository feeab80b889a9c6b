/*
 * Shows one data subscription, chosen by the subKey extra, and lets the user take it or cancel it.
 * onCreate and each button click run a SubscriptionTask. With false it only loads the list; with
 * true it first sends an add or a cancel, based on the current option, and then loads. The
 * background step finds the matching entry, stores it in option and returns a message or null.
 * onPostExecute fills the title, description and button label from option and shows any message as
 * a toast. The button is disabled while a task runs and re-enabled only once option is set, so a
 * click never reaches a null option.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.DataSubscriptionInfo;
import me.gold.day.android.service.UserService;

/**
 * One data subscription (extra subKey; also the "subNews" link): what it is, and its button takes
 * or cancels it.
 */
public class PersonalSubscriptionDetailActivity extends BaseActivity implements View.OnClickListener {
    String subKey;
    /**
     * The entry for subKey from the latest list, null until a load finds it. It is written on the
     * background thread and read in onPostExecute.
     */
    DataSubscriptionInfo option;
    Button subscribeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_subscription_detail);
        setAppCommonTitle("订阅详情");
        subKey = getIntent().getStringExtra("subKey");
        subscribeButton = (Button) findViewById(AppResourceIds.IdRes.btn_subscribe);
        subscribeButton.setOnClickListener(this);
        // false means no change, so the first run only loads the entry.
        new SubscriptionTask().execute(false);
    }

    @Override
    public void onClick(View v) {
        new SubscriptionTask().execute(true);
    }

    /** With true, first takes the subscription or cancels it; then reads it again. */
    class SubscriptionTask extends AsyncTask<Boolean, Void, String> {
        @Override
        protected void onPreExecute() {
            // Blocks a second click while a request is in flight. If the entry is never found, the
            // button stays off, because only onPostExecute with a non-null option enables it.
            subscribeButton.setEnabled(false);
        }

        @Override
        protected String doInBackground(Boolean... change) {
            UserService service = new UserService(PersonalSubscriptionDetailActivity.this);
            UserInfo user = new UserDao(PersonalSubscriptionDetailActivity.this).getUserInfo();
            // Decides from the option read by the last load: subscribed means cancel, otherwise
            // add.
            if (change[0]) {
                CommonResponse<TempObject> result = option.isSubscribed()
                        ? service.cancelSubscribeDetail(user, PersonalSubscriptionActivity.DATA_SUBSCRIPTION, subKey)
                        : service.addSubscribeDetail(user, PersonalSubscriptionActivity.DATA_SUBSCRIPTION, subKey);
                // A failed change returns its message and skips the reload, so option and the
                // button keep their old state.
                if (result == null || !result.isSuccess()) {
                    return result == null ? "网络异常，请重试！" : result.getErrorInfo();
                }
            }
            // The list is reloaded even after a successful change, so the label follows the
            // server's flag rather than a local toggle.
            CommonResponse4List<DataSubscriptionInfo> options = service.getDataSubscriptionList(user, PersonalSubscriptionActivity.DATA_SUBSCRIPTION);
            if (options == null || !options.isSuccess() || options.getData() == null) {
                return options == null ? "网络异常，请重试！" : options.getErrorInfo();
            }
            for (DataSubscriptionInfo o : options.getData()) {
                if (o.getSubKey().equals(subKey)) {
                    option = o;
                    // After a change, the message comes from the reloaded flag; for example,
                    // subscribed after an add gives the success text. A plain load returns null,
                    // so no toast shows.
                    return change[0] ? (o.isSubscribed() ? "订阅成功" : "已取消订阅") : null;
                }
            }
            // Reached when subKey is not in the list; option keeps any earlier value, and the
            // views are refreshed from it.
            return "没有这项订阅";
        }

        @Override
        protected void onPostExecute(String message) {
            if (option != null) {
                ((TextView) findViewById(AppResourceIds.IdRes.sub_title)).setText(option.getTitle());
                ((TextView) findViewById(AppResourceIds.IdRes.sub_description)).setText(option.getDescription());
                subscribeButton.setText(option.isSubscribed() ? "取消订阅" : "订阅");
                subscribeButton.setEnabled(true);
            }
            if (message != null) {
                showCusToast(message);
            }
        }
    }
}
