/*
 * Hosts three tabs, recharge, withdraw and details, each showing a child fragment in the
 * lin_container view. Tab clicks and a CASHSUCCESS broadcast both go through switchFragment. It
 * hides the fragment recorded as current, then adds the new one on first use or shows it on later
 * uses. The recharge view is loaded lazily, the first time this fragment becomes visible to the
 * user. The receiver lives from onCreate to onDestroy, and a flag makes sure it is unregistered
 * once.
 */
package me.gold.day.android.ui.transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrenor.day.res.R;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.ui.fragment.news.CashObtain;
import me.gold.day.android.ui.fragment.news.IncomeFragment;
import me.gold.day.android.ui.liveroom.common.LiveLog;

public class FundsFragment extends BaseFragment implements View.OnClickListener {

    private BaseActivity baseActivity;

    private TextView selectedTab;
    public static final String TAG = "FundsFragment";
    /** 充值 */
    TextView rechargeTab;
    /** 提现 */
    TextView withdrawTab;
    /** 明细 */
    TextView detailsTab;

    /** 充值 */
    private RechargeFragment rechargeFragment;
    public static final String RECHARGE_TAG = "RechargeFragment";
    /** 提现 */
    private CashObtain cashObtainFragment;
    public static final String CASH_OBTAIN_TAG = "CashObtain";
    /** 明细 */
    private IncomeFragment detailsFragment;
    public static final String DETAILS_TAG = "DetailIncom";

    /**
     * Tracks whether dynamicReceiver is registered, so onDestroy unregisters it only once.
     */
    boolean receiverRegistered = false;
    IntentFilter intentFilter;
    DynamicReceiver dynamicReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentFilter = new IntentFilter();
        dynamicReceiver = new DynamicReceiver();
        intentFilter.addAction("CASHSUCCESS");
        // The receiver is registered on the host activity, so it must be removed in onDestroy
        // before the fragment goes away.
        getActivity().registerReceiver(dynamicReceiver, intentFilter);
        receiverRegistered = true;
    }

    @Override
    public void onDestroy() {
        if (receiverRegistered) {
            getActivity().unregisterReceiver(dynamicReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_funds, null);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so baseActivity is already set when initViews asks it
        // for the fragment manager.
        baseActivity = (BaseActivity) activity;
    }

    public void initViews(View view) {
        rechargeTab = (TextView) view.findViewById(R.id.txt_tab_recharge);
        if (rechargeTab != null) {
            // Recharge starts as the selected tab; onClick needs selectedTab to be set before any
            // tab click.
            selectedTab = rechargeTab;
            rechargeTab.setSelected(true);
            rechargeTab.setOnClickListener(this);
        }
        withdrawTab = (TextView) view.findViewById(R.id.txt_tab_withdraw);
        if (withdrawTab != null) {
            withdrawTab.setOnClickListener(this);
        }

        detailsTab = (TextView) view.findViewById(R.id.txt_tab_details);
        if (detailsTab != null) {
            detailsTab.setOnClickListener(this);
        }

        // Uses the activity's fragment manager, so the tags below are looked up among all
        // fragments of the activity.
        fragmentManager = baseActivity.getSupportFragmentManager();
        rechargeFragment = new RechargeFragment();
        cashObtainFragment = new CashObtain();
        detailsFragment = new IncomeFragment();
    }

    private FragmentManager fragmentManager = null;
    private boolean hasLoaded = false;
    private Fragment currentFragment = null;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LiveLog.logError(TAG, "setUserVisibleHint======" + isVisibleToUser);
        // The hint can arrive before the view is shown; returning here leaves hasLoaded false, so
        // a later visible call still loads.
        if (!isVisible()) {
            return;
        }
        if (isVisibleToUser) {
            // hasLoaded makes the first recharge switch happen once; later visibility changes keep
            // whichever tab is open.
            if (!hasLoaded) {
                hasLoaded = true;
                // fragmentManager stays null until initViews has run.
                if (fragmentManager != null) {
                    currentFragment = rechargeFragment;
                    switchFragment(rechargeFragment, RECHARGE_TAG);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the already selected tab does nothing.
        if (v != selectedTab) {
            selectedTab.setSelected(false);
            selectedTab = (TextView) v;
            selectedTab.setSelected(true);
            if (v.getId() == R.id.txt_tab_recharge) {
                switchFragment(rechargeFragment, RECHARGE_TAG);
            } else if (v.getId() == R.id.txt_tab_withdraw) {
                switchFragment(cashObtainFragment, CASH_OBTAIN_TAG);
            } else if (v.getId() == R.id.txt_tab_details) {
                switchFragment(detailsFragment, DETAILS_TAG);
            }
        }
    }

    /**
     * 切换fragment
     */
    public void switchFragment(Fragment to, String tag) {
        if (to != null) {
            // The tag tells whether the fragment was already added. For example, the first
            // withdraw click finds no CashObtain tag and adds the fragment, while a later click
            // only shows it again.
            Fragment tempFragment = fragmentManager.findFragmentByTag(tag);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (tempFragment == null) {
                transaction.add(R.id.lin_container, to, tag);
                transaction.show(to);
            } else {
                transaction.show(to);
            }
            transaction.commit();
            // Remembered so the next switch can pass it to transaction.hide.
            currentFragment = to;
        }
    }

    public class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a CASHSUCCESS broadcast the user is returned to the recharge tab, and the
            // recharge fragment is flagged and told to reload.
            switchFragment(rechargeFragment, RECHARGE_TAG);
            rechargeFragment.setPendingRefresh(true);
            selectedTab = rechargeTab;
            selectedTab.setSelected(true);
            withdrawTab.setSelected(false);
            rechargeFragment.refreshLabelAndLoad();
        }
    }
}
