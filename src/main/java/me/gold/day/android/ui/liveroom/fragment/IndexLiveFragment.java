/*
 * Hosts two child tabs in fragment_container: LiveRoomsFragment under TAB_ANALYS and
 * LiveAudioFragment under TAB_AUDIO. onCreateView inflates the root and starts ConfigLoadTask,
 * whose completion calls initViews and showTab, so tab views and click listeners exist only after
 * the config call returns. currentTab and tabChanging are static, so they are shared by every
 * instance and by ConfigLoadTask. currentTab and the hidden flag are saved in instance state and
 * restored in onCreate. showTab hides the child under the current tag, then shows or adds the
 * requested one, reusing children by tag.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.UmengStats;

/**
 * Index Live.
 * 
 * 
 */
public class IndexLiveFragment extends BaseLiveFragment implements
        View.OnClickListener {

    public static final String INDEX_LIVE_TAG = "IndexLiveFragment";

    /**
     * selectTab resets this flag to false; nothing in this class sets it to true.
     */
    public static boolean tabChanging = false;

    public static final String TAB_ANALYS = "TabAnalys";

    public static final String TAB_AUDIO = "TabAudio";

    /**
     * Null means no tab has been chosen yet, which lets ConfigLoadTask pick a default from the
     * config result.
     */
    public static String currentTab = null;

    TextView analysTab = null;

    TextView audioTab = null;

    View selectedTab = null;

    /**
     * Set in onCreateView, and findView depends on it, so findView must not be called before the
     * view is created.
     */
    View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the fragment hides itself again if it was hidden when saved, and the
        // saved tab replaces the static value.
        if (savedInstanceState != null) {
            boolean isIndexHidden = savedInstanceState.getBoolean("isHidden");
            if (isIndexHidden) {
                getFragmentManager().beginTransaction().hide(this).commit();
            }
            currentTab = savedInstanceState.getString("tabTag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current Index Live status.
        outState.putBoolean("isHidden", isHidden());
        // Save current tab status.
        outState.putString("tabTag", currentTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                AppResourceIds.LayoutRes.fragment_index_live, container, false);
        loadConfig();
        return rootView;
    }

    final View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    void loadConfig() {
        new ConfigLoadTask(this)
                .execute(new String[] { "http://api.news.example/news/enable/textLive" });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Row 0 selects the analysis tab, and any other value, such as 1 or -1, selects the audio tab.
     * The highlight moves before the child fragment is switched.
     */
    public void selectTab(int row) {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        if (row == 0) {
            selectedTab = analysTab;
        } else {
            selectedTab = audioTab;
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
        if (row == 0) {
            showTab(TAB_ANALYS);
        } else {
            showTab(TAB_AUDIO);
        }
        tabChanging = false;
    }

    protected void initViews(View view) {
        TextView titleView = (TextView) view.findViewById(AppResourceIds.IdRes.tv_title);
        if (titleView != null) {
            titleView.setText(getResources().getString(
                    AppResourceIds.StringRes.tab_main_live));
        }
        analysTab = (TextView) view.findViewById(AppResourceIds.IdRes.tv_analys);
        audioTab = (TextView) view.findViewById(AppResourceIds.IdRes.tv_audio);
        if (analysTab != null) {
            analysTab.setOnClickListener(this);
        }
        // Any value other than TAB_ANALYS, including null, highlights the audio tab.
        if (currentTab != null && currentTab.equals(TAB_ANALYS)) {
            selectedTab = analysTab;
        } else {
            selectedTab = audioTab;
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
        if (audioTab != null) {
            audioTab.setOnClickListener(this);
        }
        View tipsView = view.findViewById(AppResourceIds.IdRes.tipsView);
        if (tipsView != null) {
            tipsView.setOnClickListener(this);
        }
    }

    protected void showTab(String tag) {
        if (tag != null && isAdded()) {
            // The lookup uses the current tab's tag, so f is the child to hide. On the first call
            // nothing is found yet, and the requested child is added directly.
            Fragment f = getChildFragmentManager().findFragmentByTag(currentTab);
            if (f == null) {
                if (tag.equals(TAB_ANALYS)) {
                    // commitAllowingStateLoss lets the transaction go through after the activity
                    // state has been saved, instead of throwing.
                    getChildFragmentManager().beginTransaction().add(AppResourceIds.IdRes.fragment_container, new LiveRoomsFragment(), TAB_ANALYS)
                            .commitAllowingStateLoss();
                } else {
                    getChildFragmentManager().beginTransaction().add(AppResourceIds.IdRes.fragment_container, new LiveAudioFragment(), TAB_AUDIO)
                            .commitAllowingStateLoss();
                }
            } else {
                // The old child is hidden before the new one is shown or added. When tag equals
                // currentTab, the same child is hidden and then shown again in two transactions.
                getChildFragmentManager().beginTransaction().hide(f).commitAllowingStateLoss();
                if (tag.equals(TAB_ANALYS)) {
                    f = getChildFragmentManager().findFragmentByTag(tag);
                    if (f != null) {
                        getChildFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().add(AppResourceIds.IdRes.fragment_container, new LiveRoomsFragment(), TAB_ANALYS)
                                .commitAllowingStateLoss();
                    }
                } else {
                    f = getChildFragmentManager().findFragmentByTag(tag);
                    if (f != null) {
                        getChildFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
                    } else {
                        getChildFragmentManager().beginTransaction().add(AppResourceIds.IdRes.fragment_container, new LiveAudioFragment(), TAB_AUDIO)
                                .commitAllowingStateLoss();
                    }
                }
            }
            // currentTab changes only when tag is non-null and the fragment is added; otherwise
            // the call does nothing at all.
            currentTab = tag;
        }
    }

    protected void showTipsDialog() {
        try {
            // Any exception while building or showing the dialog is printed and swallowed.
            DialogHelper.createTwoButtonDialog(getActivity(),
                    getResources().getString(AppResourceIds.StringRes.liverooms_tips_str_title),
                    getResources().getString(AppResourceIds.StringRes.liverooms_tips_str_msg),
                    "确定", null).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.tv_analys) {
            // The child is switched only when another tab is current. With currentTab null, no
            // switch happens, but the highlight below still moves to the clicked view.
            if (currentTab != null && !currentTab.equals(TAB_ANALYS)) {
                UmengStats.onEvent(getActivity(),
                        "live_tabclick_professor");
                showTab(TAB_ANALYS);
            }
            selectedTab.setSelected(false);
            selectedTab = v;
            selectedTab.setSelected(true);

        } else if (id == AppResourceIds.IdRes.tv_audio) {
            if (currentTab != null && !currentTab.equals(TAB_AUDIO)) {
                UmengStats.onEvent(getActivity(),
                        "live_tabclick_video");
                showTab(TAB_AUDIO);
            }
            selectedTab.setSelected(false);
            selectedTab = v;
            selectedTab.setSelected(true);
        } else if (id == AppResourceIds.IdRes.tipsView) {
            showTipsDialog();
        }
    }
}
