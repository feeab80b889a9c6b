/*
 * Screen listing the exchanges a user can open an account with; this activity is the click handler
 * for every row in ROW_IDS. Five rows start that exchange's native flow through openFlow, which
 * passes on every extra this screen got. The Tianjin row first asks the server for a web address
 * in TianjinUrlTask, then opens that address in ChooseFileWebActivity.
 */
package me.gold.day.android.ui.open_account;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.register.ChooseFileWebActivity;

/**
 * 选择交易所开户. Extra "source" (where the user came from: me, live, activity, adviser) and the
 * deep link's pairs are handed on to the chosen exchange's flow.
 */
public class PersonalChooseExchangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every id here gets this activity as its click listener; a row left out of this list would
     * not respond.
     */
    private static final int[] ROW_IDS = {
            AppResourceIds.IdRes.exchange_hgs, AppResourceIds.IdRes.exchange_yss,
            AppResourceIds.IdRes.exchange_online, AppResourceIds.IdRes.exchange_djs,
            AppResourceIds.IdRes.exchange_qdxhs, AppResourceIds.IdRes.exchange_tianjin};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_choose_exchange);
        setAppCommonTitle(getString(AppResourceIds.ResString.open_choose_exchange_title));
        for (int id : ROW_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.exchange_hgs) {
            openFlow(PersonalHGSOnlineAccountActivity.class);
        } else if (id == AppResourceIds.IdRes.exchange_yss) {
            openFlow(PersonalYSSOnlineAccountActivity.class);
        } else if (id == AppResourceIds.IdRes.exchange_online) {
            openFlow(PersonalOnlineAccountActivity.class);
        } else if (id == AppResourceIds.IdRes.exchange_djs) {
            openFlow(PersonalDJSOnlineAccountActivity.class);
        } else if (id == AppResourceIds.IdRes.exchange_qdxhs) {
            openFlow(PersonalQDXHSOnlineAccountActivity.class);
        } else if (id == AppResourceIds.IdRes.exchange_tianjin) {
            // Tianjin has no native flow; its address must be fetched before anything opens.
            new TianjinUrlTask().execute();
        }
    }

    /** Opens the chosen flow with this screen's extras (source ...). */
    void openFlow(Class<?> flow) {
        Intent intent = new Intent(this, flow);
        // Copying all extras hands on "source" and any deep-link pairs unchanged; without extras
        // the flow starts bare.
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
    }

    /** Tianjin opens its account on a web page (ID photos chosen from files there). */
    class TianjinUrlTask extends AsyncTask<Void, Void, CommonResponse<String>> {
        @Override
        protected void onPreExecute() {
            // Shown before the request and hidden first thing in onPostExecute, whatever the
            // result.
            showNetLoadingProgressDialog("请稍候...");
        }

        @Override
        protected CommonResponse<String> doInBackground(Void... params) {
            return new UserService(PersonalChooseExchangeActivity.this).getTianjinOpenUrl();
        }

        @Override
        protected void onPostExecute(CommonResponse<String> response) {
            hideNetLoadingProgressDialog();
            // Opening needs a success flag and a non-empty address. A null response means no
            // answer at all and gets the network message; otherwise the server's own error text is
            // shown.
            if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getData())) {
                Intent intent = new Intent(context, ChooseFileWebActivity.class);
                intent.putExtra("url", response.getData());
                intent.putExtra("title", getString(AppResourceIds.ResString.open_exchange_tianjin));
                startActivity(intent);
            } else {
                showCusToast(response == null ? "网络连接失败，请稍后再试" : response.getErrorInfo());
            }
        }
    }
}
