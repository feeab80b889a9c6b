/*
 * Dialog button handler that starts an adviser login on the owning task's fragment activity. If a
 * login is already loading, it only shows a wait dialog, so a second login is not started. The
 * activity must be a BaseActivity or the cast fails.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.content.DialogInterface;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.login.AdviserLoginTask;

class LoadingDialogClickListener implements DialogInterface.OnClickListener {
    final LiveAudioFragment.VerifyRoomTask owner;

    LoadingDialogClickListener(LiveAudioFragment.VerifyRoomTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!AdviserLoginTask.loading) {
            new AdviserLoginTask((BaseActivity) this.owner.fragment.getActivity()).execute(new Void[0]);
        } else {
            ((BaseActivity) this.owner.fragment.getActivity()).showNetLoadingProgressDialog("请稍候.....");
        }
    }
}
