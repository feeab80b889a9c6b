/*
 * Asks a URL whether text live is enabled, then builds the tabs of the live index fragment.
 * onPreExecute shows the progress view, and fetchConfig runs on a worker thread, turning the reply
 * into a boolean. onPostExecute forwards that boolean to onConfigLoaded, which hides the progress
 * view and shows the tab bar only when the feature is enabled. It then settles the static
 * IndexLiveFragment.currentTab and calls initViews and showTab, so the fragment's tab views exist
 * only after this task finishes.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.os.AsyncTask;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * Loading data in background.
 * 
 * 
 */
class ConfigLoadTask extends AsyncTask {

    final IndexLiveFragment fragment;

    ConfigLoadTask(IndexLiveFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The String[] given to execute arrives as the varargs array itself, so this cast holds
        // and params[0] is the URL.
        return fetchConfig((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onConfigLoaded((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        View view = fragment.findView(AppResourceIds.IdRes.appprogressView);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void onConfigLoaded(Boolean result) {
        super.onPostExecute(result);
        // Once the fragment has left its activity, no view work is done and currentTab stays as it
        // was.
        if (!fragment.isAdded()) {
            return;
        }
        View view = fragment.findView(AppResourceIds.IdRes.appprogressView);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (result != null && result) {
            view = fragment.findView(AppResourceIds.IdRes.tabView);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        // A saved tab is kept, except that TAB_ANALYS falls back to TAB_AUDIO when the feature is
        // off. With no saved tab, "true" picks TAB_ANALYS and anything else picks TAB_AUDIO. For
        // example, a saved "TabAnalys" with a false result becomes "TabAudio".
        if (IndexLiveFragment.currentTab != null && IndexLiveFragment.currentTab.trim().length() != 0) {
            if (!(result != null && result) && IndexLiveFragment.TAB_ANALYS.equals(IndexLiveFragment.currentTab)) {
                IndexLiveFragment.currentTab = IndexLiveFragment.TAB_AUDIO;
            }
        } else {
            if (result != null && result) {
                IndexLiveFragment.currentTab = IndexLiveFragment.TAB_ANALYS;
            } else {
                IndexLiveFragment.currentTab = IndexLiveFragment.TAB_AUDIO;
            }
        }
        fragment.initViews(fragment.rootView);
        fragment.showTab(IndexLiveFragment.currentTab);

    }

    protected Boolean fetchConfig(String... params) {
        String result = null;
        try {
            // The server answers "true" or "false".
            result = HttpRequester.get(fragment.getActivity(), params[0]);
            if (result != null) {
                // parseBoolean gives true only for "true" in any letter case, so a reply such as
                // "yes" or "1" counts as false.
                return Boolean.parseBoolean(result);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
