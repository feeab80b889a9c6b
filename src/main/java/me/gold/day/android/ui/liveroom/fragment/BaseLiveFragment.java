package me.gold.day.android.ui.liveroom.fragment;

import me.gold.day.android.base.BaseFragment;

/**
 * Base of the live hall's pages (IndexLiveFragment, the main screen's live tab): a BaseFragment,
 * so the tab host can hand it visibility changes and the back key.
 */
public abstract class BaseLiveFragment extends BaseFragment {
}
