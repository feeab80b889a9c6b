/*
 * Recharge screen. The layout sits inside a pull-to-refresh scroll view, and each pull-down runs
 * LoadFundsTask, which fetches the user's funds, ticket list and allowed charge amounts and fills
 * the amount grid and labels. Pressing the confirm button runs ChargeTask for the selected amount,
 * which asks for a charge and opens WpChargeWebActivity with the returned bank URL. On completion,
 * ChargeWebCallback shows the success dialog and reports the charge. The dialog's OK button then
 * reloads the screen. A load that fails with error code 12009 opens the login screen, and its
 * callback refreshes again.
 */
package me.gold.day.android.ui.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds.ColorRes;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;
import cn.calrenor.day.res.AppResourceIds.ResString;
import cn.calrenor.day.entity.response.CommonResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.CouponGridAdapter;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.WpAccountTicketModel;
import me.gold.day.android.entity.WpChargeItem;
import me.gold.day.android.entity.WpFundsItem;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshScrollView;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.service.UserService;
import me.gold.day.android.view.OtherGridView;

public class RechargeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    public static final String TAG = "BullishFragment";
    /**
     * Set in onAttach. The tasks, dialogs and views all read resources and start activities
     * through it, so they depend on onAttach having run.
     */
    private Context context;
    private TextView couponText;
    private TextView moneyText;
    private OtherGridView amountGrid;
    /**
     * Package-visible so GridItemClickListener can change the selection.
     */
    CouponGridAdapter amountAdapter;
    /**
     * Package-visible so LoginRefreshListener can restart the refresh after login.
     */
    PullToRefreshScrollView refreshView;
    boolean pendingRefresh = false;
    /**
     * Formats the last-updated label to the minute, with no seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private boolean hasLoaded = false;
    /**
     * Default comma-separated charge amounts. setCouponInfo replaces it whenever a response brings
     * a non-empty list, and reuses the last list otherwise.
     */
    private String couponValues = "100,500,1000,2000,5000,10000";

    /**
     * Fetches funds on a worker thread and applies the result on the main thread. A failed call
     * arrives as null, not as an exception.
     */
    class LoadFundsTask extends AsyncTask<Void, Void, CommonResponse<WpFundsItem>> {

        LoadFundsTask() {
        }

        @Override
        protected CommonResponse<WpFundsItem> doInBackground(Void... params) {
            return loadFunds(params);
        }

        @Override
        protected void onPostExecute(CommonResponse<WpFundsItem> result) {
            handleFundsResponse(result);
        }

        /**
         * An ApiException is printed and null is returned, which handleFundsResponse shows as a
         * generic failure.
         */
        protected CommonResponse<WpFundsItem> loadFunds(Void... params) {
            UserService service = new UserService(RechargeFragment.this.context);
            CommonResponse<WpFundsItem> res = null;
            try {
                res = service.getWpTickets(CommonClient.getInstance(RechargeFragment.this.context).getCurrentUser());
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return res;
        }

        protected void handleFundsResponse(CommonResponse<WpFundsItem> result) {
            // If the fragment was detached while the request ran, the result is dropped entirely,
            // including stopping the spinner.
            if (RechargeFragment.this.isAdded()) {
                // The spinner stops before any branch, so failures also end the refresh.
                RechargeFragment.this.refreshView.onPullDownRefreshComplete();
                // Both failure paths rebuild the grid from the stored amounts and show "--" for
                // the ticket count and the money.
                if (result == null || !result.isSuccess()) {
                    if (result != null) {
                        RechargeFragment.this.setCouponInfo(null, "--", "--");
                        // Error code 12009 opens the login screen instead of a toast. After login,
                        // LoginRefreshListener restarts the pull refresh, so the load repeats.
                        if ("12009".equals(result.getErrorCode())) {
                            UserWPLoginActivity.launch(RechargeFragment.this.context, new LoginRefreshListener(this));
                        } else {
                            RechargeFragment.this.showToast(result.getErrorInfo());
                        }
                    } else {
                        RechargeFragment.this.setCouponInfo(null, "--", "--");
                        RechargeFragment.this.showToast(RechargeFragment.this.context.getResources().getString(ResString.str_fail_get_data));
                    }
                    return;
                }
                // The last-updated label only moves forward on success.
                long l = System.currentTimeMillis();
                RechargeFragment.this.refreshView.setLastUpdatedLabel(RechargeFragment.this.dateFormat.format(new Date(l)));
                WpFundsItem model = result.getData();
                // A successful response without data leaves the grid and labels unchanged.
                if (model != null) {
                    String num;
                    List<WpAccountTicketModel> couponList = model.getWpAccountTicketModelList();
                    // The count shown is the number of tickets, and a null list counts as "0".
                    if (couponList == null) {
                        num = "0";
                    } else {
                        num = String.valueOf(couponList.size());
                    }
                    RechargeFragment.this.setCouponInfo(model.getRechargeAmts(), num, model.getAvailableFunds());
                }
            }
        }

        // Lets the separate callback classes reach the enclosing fragment.
        RechargeFragment getFragment() {
            return RechargeFragment.this;
        }
    }

    /**
     * Asks for a charge of one amount. The amount comes from the constructor, and execute is
     * called with an empty array.
     */
    class ChargeTask extends AsyncTask<String, Void, CommonResponse<WpChargeItem>> {
        String amount;
        /**
         * Set in doInBackground to the service that made the charge, so ChargeNotifyThread can
         * report success through the same instance.
         */
        UserService owner;

        public ChargeTask(String amount) {
            this.amount = amount;
        }

        @Override
        protected void onPreExecute() {
            if (RechargeFragment.this.isAdded()) {
                RechargeFragment.this.showProgress("请稍候...");
            }
        }

        @Override
        protected CommonResponse<WpChargeItem> doInBackground(String... params) {
            UserService service = new UserService(RechargeFragment.this.context);
            this.owner = service;
            CommonResponse<WpChargeItem> chargeResponse = null;
            try {
                chargeResponse = service.wpCharge(CommonClient.getInstance(RechargeFragment.this.context).getCurrentUser(), this.amount);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return chargeResponse;
        }

        @Override
        protected void onPostExecute(CommonResponse<WpChargeItem> result) {
            if (RechargeFragment.this.isAdded()) {
                RechargeFragment.this.dismissProgress();
                // On failure the user sees the server's message, or a generic operation-failed
                // string when the call threw and returned null.
                if (result == null || !result.isSuccess()) {
                    if (result != null) {
                        RechargeFragment.this.showToast(result.getErrorInfo());
                    } else {
                        RechargeFragment.this.showToast(RechargeFragment.this.context.getResources().getString(ResString.str_operator_fail));
                    }
                    return;
                }
                WpChargeItem model = result.getData();
                // A successful response without data shows nothing further.
                if (model != null) {
                    // The web activity gets the bank and return URLs. When it calls back,
                    // ChargeWebCallback shows the success dialog and reports the charge.
                    WpChargeWebActivity.launch(RechargeFragment.this.context, model.getBankUrl(), model.getReturnUrl(), new ChargeWebCallback(this, model));
                }
            }
        }

        // Lets the separate callback classes reach the enclosing fragment.
        RechargeFragment getFragment() {
            return RechargeFragment.this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the hierarchy in code, with the refresh view as the root and the inflated layout
        // as the only child of its scroll view.
        this.refreshView = new PullToRefreshScrollView(inflater.getContext());
        // Inflated without a parent, so its layout params are set by hand below.
        View view = inflater.inflate(LayoutRes.frag_recharge, null);
        view.setOnClickListener(new EmptyClickListener(this));
        this.refreshView.getRefreshableView().addView(view);
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.refreshView.setLayoutParams(refreshParams);
        // The ScrollView lays out its child with FrameLayout params.
        view.setLayoutParams(new FrameLayout.LayoutParams(refreshParams));
        // initViews looks up the child views, wires the grid and buttons, and then starts the
        // first load.
        initViews(this.refreshView.getRefreshableView());
        this.refreshView.setOnRefreshListener(this);
        return this.refreshView;
    }

    @Override
    public void onVisibilityChanged(boolean isVisiable) {
        super.onVisibilityChanged(isVisiable);
        if (isVisiable) {
            refreshLabelAndLoad();
        }
    }

    /**
     * Does nothing until onCreateView has created refreshView. Otherwise it stamps the label with
     * the current time and asks the refresh view to pull-refresh after 20 ms; onPullDownToRefresh
     * below is what starts the load.
     */
    public void refreshLabelAndLoad() {
        if (this.refreshView != null) {
            long l = System.currentTimeMillis();
            this.refreshView.setLastUpdatedLabel(this.dateFormat.format(new Date(l)));
            this.refreshView.doPullRefreshing(true, 20L);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    public void setPendingRefresh(boolean refresh) {
        this.pendingRefresh = refresh;
    }

    /**
     * couponLayout and okButton may be missing and are null-checked. The text views and the grid
     * are not checked. The adapter starts empty and is filled by setCouponInfo.
     */
    public void initViews(View view) {
        RelativeLayout couponLayout = (RelativeLayout) view.findViewById(IdRes.rel_coupon);
        if (couponLayout != null) {
            couponLayout.setOnClickListener(this);
        }
        Button okButton = (Button) view.findViewById(IdRes.btn_sure);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        this.couponText = (TextView) view.findViewById(IdRes.txt_coupon);
        this.moneyText = (TextView) view.findViewById(IdRes.txt_money);
        this.amountGrid = (OtherGridView) view.findViewById(IdRes.grid_money);
        this.amountAdapter = new CouponGridAdapter(this.context, new ArrayList(), LayoutRes.item_gird_money);
        this.amountGrid.setAdapter(this.amountAdapter);
        this.amountGrid.setOnItemClickListener(new GridItemClickListener(this));
        refreshLabelAndLoad();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.rel_coupon) {
            this.context.startActivity(new Intent(this.context, UserCouponActivity.class));
        } else if (id == IdRes.btn_sure) {
            // The selected position is 0 after each setCouponInfo, unless the user tapped another
            // cell.
            String amount = this.amountAdapter.getItem(this.amountAdapter.getSelectedPosition());
            if (!TextUtils.isEmpty(amount)) {
                new ChargeTask(amount).execute(new String[0]);
            }
        }
    }

    /**
     * Refills the grid from a comma list and updates the labels. For example, "100,500," gives the
     * items "100" and "500", because String.split drops trailing empty strings. Null or empty
     * amounts reuse the previous list, and empty money keeps the old money text.
     */
    public void setCouponInfo(String amounts, String number, String money) {
        if (!TextUtils.isEmpty(amounts)) {
            this.couponValues = amounts;
        }
        String[] arrayOfCoupons = this.couponValues.split(",");
        List<String> list = new ArrayList();
        for (int i = 0; i <= arrayOfCoupons.length - 1; i++) {
            list.add(arrayOfCoupons[i]);
        }
        this.amountAdapter.updateData(list, true);
        // The selection goes back to the first amount on every refresh, so an earlier choice is
        // not kept.
        this.amountAdapter.setSelectedPosition(0);
        // The ticket count, or "--" after a failure, is formatted into the str_wp_user_coupon
        // string.
        this.couponText.setText(this.context.getResources().getString(ResString.str_wp_user_coupon, new Object[]{number}));
        if (!TextUtils.isEmpty(money)) {
            this.moneyText.setText(money);
        }
    }

    /**
     * Shows nothing when the amount is empty or the fragment is detached. The dialog spans the
     * full width, wraps its height, is centered and dims the screen behind it by half. The
     * transparent window background lets the layout draw its own background.
     */
    public void showChargeSuccessDialog(String amout) {
        if (!TextUtils.isEmpty(amout) && isAdded()) {
            Dialog dialog = new Dialog(this.context);
            View dialogView = View.inflate(this.context, LayoutRes.dialog_wp_recharge, null);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.windowAnimations = android.R.style.Animation_Dialog;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setAttributes(params);
            dialog.setContentView(dialogView);
            TextView tvMsg = (TextView) dialogView.findViewById(IdRes.txt_charge_msg);
            if (tvMsg != null) {
                String msg = this.context.getResources().getString(ResString.str_wp_charge_success_msg, new Object[]{amout});
                SpannableString spanString = new SpannableString(msg);
                // Colors the text from the first occurrence of the amount up to one character
                // before the end of the message. The flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                spanString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(ColorRes.transaction_coupon_number_color)), msg.indexOf(amout), spanString.length() - 1, 17);
                tvMsg.setText(spanString);
            }
            Button btnOK = (Button) dialogView.findViewById(IdRes.btn_sure);
            if (btnOK != null) {
                btnOK.setOnClickListener(new DialogDismissRefreshListener(this, dialog));
            }
            // Touches outside do not close the dialog, so the OK button is the way that leads to
            // the reload.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        new LoadFundsTask().execute(new Void[0]);
        this.pendingRefresh = false;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
}
