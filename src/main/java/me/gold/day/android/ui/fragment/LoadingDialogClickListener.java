/*
 * Dialog listener that starts an adviser login unless the static AdviserLoginTask.loading flag
 * says one is running, in which case it shows a waiting progress dialog. The pressed button is not
 * checked, and the host activity must be a BaseActivity.
 */
package me.gold.day.android.ui.fragment;

import android.content.DialogInterface;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.login.AdviserLoginTask;

class LoadingDialogClickListener implements DialogInterface.OnClickListener {

    final HomeFragment.LoginLaunchTask owner;

    LoadingDialogClickListener(HomeFragment.LoginLaunchTask o) {
        owner = o;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!AdviserLoginTask.loading) {
            new AdviserLoginTask(((BaseActivity) owner.fragment.getActivity())).execute();
        } else {
            ((BaseActivity) owner.fragment.getActivity()).showNetLoadingProgressDialog("请稍候.....");
        }
    }
}
