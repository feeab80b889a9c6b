/*
 * Runs the main screen: a TabHost whose tab content is placeholders, and a custom tab bar. Each
 * tab's real content is a fragment in realtabcontent, shown and hidden by showTab. A tab change
 * flows from a bar item click or setCurrentTabByTag, then to the tab listener, then to showTab and
 * markSelectedTab. shownTag records which fragment is visible. The activity also routes activity
 * results and back presses to the current fragment. It opens QQ chats, shows the periodic comment
 * prompt with its timestamps in AppConfig, and starts the update check.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.discover.ServiceNumberManager;
import me.gold.day.android.login.AppUpdateChecker;
import me.gold.day.android.ui.fragment.HomeFragment;
import me.gold.day.android.ui.fragment.MarketFragment;
import me.gold.day.android.ui.fragment.MeFragment;
import me.gold.day.android.ui.liveroom.fragment.IndexLiveFragment;
import me.gold.day.android.ui.transaction.TransactionFragment;

/**
 * The main screen: a tab host with the home, market, live, trade and me tabs.
 */
public class MainActivity extends BaseActivity {

    public static final String TAG = "MainActivity";

    /** The comment prompt comes back after this long (ms) unless the user went to the market. */
    static final long COMMENT_PROMPT_INTERVAL = 7 * 24 * 3600 * 1000L;

    /**
     * Holds this, set in onCreate.
     */
    MainActivity activity;

    /**
     * Tab state comes from here, but its own tab bar is not what the user taps.
     */
    TabHost tabHost;
    /** The tab bar: one view per tab, tagged with the tab's tag (the host's own TabWidget is hidden). */
    LinearLayout tabBar;
    /** Each tab's fragment class by tag. */
    private final Map<String, Class<?>> tabFragments = new HashMap<String, Class<?>>();
    /** The tag of the tab whose fragment is shown. */
    private String shownTag;

    /**
     * The dot view inside the Me tab's bar item. onCreate only ever makes it visible, and other
     * code reaches it through getMeNoticeView.
     */
    private View meNoticeView;

    /**
     * Sent message 0 three seconds after onCreate.
     */
    MainUpdateHandler updateHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(AppResourceIds.LayoutRes.activity_main);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup must come before addTab for a TabHost found with findViewById.
        tabHost.setup();
        tabBar = (LinearLayout) findViewById(AppResourceIds.IdRes.main_tabs);
        addTab("HOME", "首页", HomeFragment.class);
        addTab("MARKET", "行情", MarketFragment.class);
        addTab("LIVING", "直播", IndexLiveFragment.class);
        addTab("TRADE", "交易", TransactionFragment.class);
        // addTab returns the bar item so the Me tab's notice dot can be found in it.
        View meTab = addTab("ME", "我", MeFragment.class);
        meNoticeView = meTab.findViewById(AppResourceIds.IdRes.tab_notice);
        // The dot stays until the user has looked at the subscriptions (MeFragment).
        if (!AppConfig.getInstance(this).getBoolean("subscriptionFlag", false)) {
            meNoticeView.setVisibility(View.VISIBLE);
        }
        // Set after the tabs are added, so the automatic selection of the first tab does not reach
        // showTab; that first show happens explicitly below.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                showTab(tabId);
                markSelectedTab();
            }
        });

        // Without news the main screen opens on the market.
        if (!getIntent().getBooleanExtra("isShowNews", true)) {
            tabHost.setCurrentTabByTag("MARKET");
        }
        // Runs after the isShowNews check, so a "tabTagString" in the intent overrides the market
        // choice.
        selectTab(getIntent());
        // The listener may not have fired, for example when the current tab stayed HOME, so the
        // current tab is shown explicitly. If it did fire, showTab returns early.
        showTab(tabHost.getCurrentTabTag());
        markSelectedTab();

        // Queued to run when the main thread's message queue goes idle.
        Looper.myQueue().addIdleHandler(new MainIdleHandler(this));
        updateHandler = new MainUpdateHandler(this);
        // Delivered to MainUpdateHandler after 3000 ms.
        updateHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Registers the fragment class, adds a tab spec with a placeholder content view, and appends a
     * matching bar item. Call order sets both the tab order and the bar order.
     */
    private View addTab(String tag, String label, Class<?> fragmentClass) {
        tabFragments.put(tag, fragmentClass);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                // The tab's content is its fragment in realtabcontent (see showTab).
                return new View(MainActivity.this);
            }
        }));
        // Inflated without attaching, then added at the end, so bar child i is tab i.
        View item = LayoutInflater.from(this).inflate(AppResourceIds.LayoutRes.main_tab_item, tabBar, false);
        ((TextView) item.findViewById(AppResourceIds.IdRes.tab_label)).setText(label);
        // The tag is what the click handler and markSelectedTab compare against.
        item.setTag(tag);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting by tag fires the tab listener, which shows the fragment and marks the
                // item.
                tabHost.setCurrentTabByTag((String) v.getTag());
            }
        });
        tabBar.addView(item);
        return item;
    }

    /**
     * Each tab's fragment is added the first time its tab is shown; a tab change then hides the
     * old one and shows the new one, telling both through onVisibilityChanged.
     */
    void showTab(String tag) {
        // Showing the same tab twice would hide and re-show it and fire onVisibilityChanged again,
        // so it returns.
        if (tag.equals(shownTag)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // shownTag is null on the first call, so nothing is hidden then.
        Fragment old = shownTag == null ? null : fm.findFragmentByTag(shownTag);
        Fragment next = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (old != null) {
            transaction.hide(old);
        }
        if (next == null) {
            // The fragment is tagged with the tab tag so later findFragmentByTag calls find it
            // instead of adding another.
            transaction.add(AppResourceIds.IdRes.realtabcontent, Fragment.instantiate(this, tabFragments.get(tag).getName()), tag);
        } else {
            transaction.show(next);
        }
        // Commits at once, so the fragment exists for findFragmentByTag right after. The commit
        // also goes through if the state was already saved.
        transaction.commitNowAllowingStateLoss();
        shownTag = tag;
        // A fragment added just now is not told, since next was null when it was looked up; only
        // already-added fragments get onVisibilityChanged.
        if (old instanceof BaseFragment) {
            ((BaseFragment) old).onVisibilityChanged(false);
        }
        if (next instanceof BaseFragment) {
            ((BaseFragment) next).onVisibilityChanged(true);
        }
    }

    /**
     * Marks exactly the bar item whose tag equals the current tab tag; on TRADE, only the TRADE
     * item is selected.
     */
    void markSelectedTab() {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View item = tabBar.getChildAt(i);
            item.setSelected(item.getTag().equals(tabHost.getCurrentTabTag()));
        }
    }

    /** The tab an intent names with "tabTagString" (e.g. "LIVING"). */
    private void selectTab(Intent intent) {
        // A missing or empty extra leaves the current tab alone.
        String tag = intent.getStringExtra("tabTagString");
        if (tag != null && tag.length() > 0) {
            tabHost.setCurrentTabByTag(tag);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see this one.
        setIntent(intent);
        // A changed tab fires the tab listener, which shows its fragment.
        selectTab(intent);
    }

    /**
     * Null when the current tab's fragment has not been added.
     */
    Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
    }

    /**
     * Results of screens the tabs start from this activity (e.g. request 4, a product opened from
     * the home tab) go on to the tab's fragment; super already hands a fragment its own requests
     * (those carry the fragment's index above the low 16 bits).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        // Only activity-level requests pass. 4 >> 16 is 0 and goes on, while a fragment request
        // such as 0x10004 >> 16 = 1 is skipped, since super already delivered it.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // A WPJY product's buy buttons keep their choice as wp_option and answer RESULT_OK: the
        // trade tab shows it.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            // Runs after the fragment has seen the result.
            tabHost.setCurrentTabByTag("TRADE");
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // A fragment returning true consumes the press; otherwise the activity handles it.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** The Me tab's dot for unseen subscriptions. */
    public View getMeNoticeView() {
        return meNoticeView;
    }

    /**
     * Null or blank numbers do nothing. Without an app for the QQ scheme a toast asks to install
     * it.
     */
    void openQqChat(String qq) {
        try {
            // Null or whitespace-only numbers return before any intent is built.
            if (qq == null || qq.trim().length() == 0) {
                return;
            }
            // The trimmed number replaces {qq}, so " 123 " becomes uin=123.
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin={qq}".replace("{qq}", qq.trim());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
        } catch (Exception e) {
            // Any exception from parsing or starting the activity, such as no app for the scheme,
            // ends here.
            showCusToast("请安装最新版QQ！");
            e.printStackTrace();
        }
    }

    /**
     * Asks for a market comment, or for feedback to the service QQ. Not once the user went to the
     * market; otherwise once every COMMENT_PROMPT_INTERVAL, counted from the first start.
     */
    Dialog showCommentDialog(Activity context) {
        AppConfig config = AppConfig.getInstance(context);
        // Once set, the prompt never shows.
        if (config.getBoolean("isMarketComment", false)) {
            return null;
        }
        long now = System.currentTimeMillis();
        long last = config.getLong("commentPromptTime", 0L);
        // The first call only stores now. Later calls within the interval return null. With the
        // time stored on day 0, a call on day 3 returns null and a call on day 8 falls through.
        if (last == 0L || now - last < COMMENT_PROMPT_INTERVAL) {
            if (last == 0L) {
                config.putLong("commentPromptTime", now);
            }
            return null;
        }
        // Stored before showing, so the next prompt is counted from this one.
        config.putLong("commentPromptTime", now);
        // The service button needs the service numbers.
        if (ServiceNumberManager.getInstance().getServiceNumbers() == null) {
            // Loaded with no callback, so the numbers may still be arriving while the dialog is
            // up.
            ServiceNumberManager.getInstance().loadServiceNumbers(context, null);
        }
        Dialog dialog = new Dialog(context, AppResourceIds.ResStyle.dialog_Translucent_NoTitle);
        dialog.setContentView(AppResourceIds.LayoutRes.dialog_comment);
        dialog.findViewById(AppResourceIds.IdRes.tv_comment)
                .setOnClickListener(new MainMarketCommentClickListener(this, context, dialog));
        // Both listeners get the dialog along with the activity.
        dialog.findViewById(AppResourceIds.IdRes.tv_service)
                .setOnClickListener(new MainServiceDialogClickListener(this, dialog));
        dialog.show();
        // Callers get null whenever no dialog was shown.
        return dialog;
    }

    void checkAppUpdate() {
        new AppUpdateChecker(true, this).execute();
    }
}
