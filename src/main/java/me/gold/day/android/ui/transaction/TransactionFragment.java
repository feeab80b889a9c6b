package me.gold.day.android.ui.transaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;
import cn.calrenor.day.res.AppResourceIds.ResString;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.function.p2pmessage.reminder.MessageObserver;
import me.gold.day.android.ui.fragment.news.PositionsFragment;
import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * Transaction tab with four pager pages and a matching tab bar. An unregistered account is sent to
 * registration first.
 */
public class TransactionFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "TransactionFragment";
    BaseActivity activity;
    private TransactionPagerAdapter adapter;
    ViewPager viewPager;
    private LinearLayout bullishLayout;
    private LinearLayout bearishLayout;
    private LinearLayout positionsLayout;
    private LinearLayout fundsLayout;
    private MessageObserver serviceObserver;
    /**
     * List order is the pager index order: 0 and 1 are option pages, 2 is positions, 3 is funds.
     */
    private List<Fragment> fragments = new ArrayList();
    TextView selectedTab = null;
    TextView tab1Text = null;
    TextView tab2Text = null;
    TextView tab3Text = null;
    TextView tab4Text = null;
    View rootView = null;
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    class TransactionPagerAdapter extends FragmentPagerAdapter {
        public TransactionPagerAdapter(FragmentManager fm, String containerViewId) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            // Clears the shared list first, so passing this same list in would leave it empty.
            TransactionFragment.this.fragments.clear();
            if (fragments != null) {
                TransactionFragment.this.fragments.addAll(fragments);
            }
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return TransactionFragment.this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return TransactionFragment.this.fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hidden flag survives recreation through the "isHidden" key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            LiveLog.logError(TAG, "onSaveInstanceState != null");
            if (savedInstanceState.getBoolean("isHidden")) {
                LiveLog.logError(TAG, "onSaveInstanceState != null && isHidden == true");
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
        // Also checked on attach, so registration can open before any view exists.
        checkWpRegistered();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LiveLog.logError(TAG, "onSaveInstanceState");
        outState.putBoolean("isHidden", isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutRes.frag_transaction, null);
        initFragments();
        initViews(this.rootView);
        return this.rootView;
    }

    @Override
    public void onVisibilityChanged(boolean isVisiable) {
        super.onVisibilityChanged(isVisiable);
        if (isVisiable && checkWpRegistered()) {
            // The first comma field of wp_option is a 1-based page number; for example, "2,..."
            // selects pager index 1.
            String option = AppConfig.getInstance(this.activity).getString("wp_option", "");
            if (!TextUtils.isEmpty(option) && this.viewPager != null) {
                this.viewPager.setCurrentItem(Integer.valueOf(option.split(",")[0]).intValue() - 1);
            }
        }
        // Forwards this fragment's visibility to one child page; pages that are not BaseFragment
        // are skipped.
        if (this.fragments != null) {
            Fragment fragment = this.fragments.get(this.viewPager.getCurrentItem());
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onVisibilityChanged(isVisiable);
            }
        }
    }

    /**
     * Returns true when the registered flag is set. Otherwise it opens registration with request
     * code 2 and returns false, so no page is selected from wp_option.
     */
    private boolean checkWpRegistered() {
        if (AppConfig.getInstance(this.activity).getBoolean("isWPRegister", false)) {
            return true;
        }
        this.activity.startActivityForResult(new Intent(this.activity, UserWPRegisterActivity.class), 2);
        return false;
    }

    public void initFragments() {
        // Both option pages share one listener, which moves the pager to positions when an order
        // is done.
        WpOptionFragment.PositionListener listener = new TransactionPanelCallbackImpl(this);
        this.fragments.add(WpOptionFragment.newInstance(1, listener));
        this.fragments.add(WpOptionFragment.newInstance(2, listener));
        this.fragments.add(new PositionsFragment());
        this.fragments.add(new FundsFragment());
    }

    public void initViews(View view) {
        TextView tvTitle = (TextView) view.findViewById(IdRes.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(getResources().getString(ResString.tab_main_transaction));
        }
        RelativeLayout serviceLayout = (RelativeLayout) view.findViewById(IdRes.rel_custom_service);
        if (serviceLayout != null) {
            serviceLayout.setOnClickListener(new ServiceClickListener(this));
            // The badge on the service button tracks unread messages; the observers are
            // unregistered in onDetach.
            this.serviceObserver = new MessageObserver(serviceLayout.findViewById(IdRes.txt_service_flag), true);
            this.serviceObserver.registerObservers(true);
            this.serviceObserver.updateUnreadMessage();
        }
        this.viewPager = (ViewPager) view.findViewById(IdRes.viewPager);
        this.adapter = new TransactionPagerAdapter(getFragmentManager(), "TransactionFragment");
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setOnPageChangeListener(this.pageChangeListener);
        // A limit of 4 keeps every one of the four pages alive while switching tabs.
        this.viewPager.setOffscreenPageLimit(4);
        // Starts on positions; tab3Text is marked selected below by hand to match.
        this.viewPager.setCurrentItem(2);
        this.bullishLayout = (LinearLayout) view.findViewById(IdRes.lin_bullish);
        this.bearishLayout = (LinearLayout) view.findViewById(IdRes.lin_bearish);
        this.positionsLayout = (LinearLayout) view.findViewById(IdRes.lin_positions);
        this.fundsLayout = (LinearLayout) view.findViewById(IdRes.lin_funds);
        this.tab1Text = (TextView) view.findViewById(IdRes.tab1tv);
        this.tab2Text = (TextView) view.findViewById(IdRes.tab2tv);
        this.tab3Text = (TextView) view.findViewById(IdRes.tab3tv);
        if (this.tab3Text != null) {
            this.selectedTab = this.tab3Text;
            this.selectedTab.setSelected(true);
        }
        this.tab4Text = (TextView) view.findViewById(IdRes.tab4tv);
        this.bullishLayout.setOnClickListener(this);
        this.bearishLayout.setOnClickListener(this);
        this.positionsLayout.setOnClickListener(this);
        this.fundsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tab ids map to pager indices 0 to 3 in the same order as initFragments.
        int id = view.getId();
        if (id == IdRes.lin_bullish) {
            this.viewPager.setCurrentItem(0);
        } else if (id == IdRes.lin_bearish) {
            this.viewPager.setCurrentItem(1);
        } else if (id == IdRes.lin_positions) {
            this.viewPager.setCurrentItem(2);
        } else if (id == IdRes.lin_funds) {
            this.viewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.serviceObserver != null) {
            this.serviceObserver.registerObservers(false);
        }
    }
}
