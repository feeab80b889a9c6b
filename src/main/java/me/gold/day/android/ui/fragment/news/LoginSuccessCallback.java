/*
 * When the login screen launched after error 12009 reports success, triggers the positions list's
 * pull refresh so the positions are loaded again.
 */
package me.gold.day.android.ui.fragment.news;

import me.gold.day.android.ui.transaction.UserWPLoginActivity;

class LoginSuccessCallback implements UserWPLoginActivity.LoginCallback {

    final PositionsFragment.PositionsLoadTask task;


    LoginSuccessCallback(PositionsFragment.PositionsLoadTask task) {
        this.task = task;
    }


    @Override
    public void onLoginSuccess() {
        task.outer.pullToRefreshList.doPullRefreshing(true, 200);
    }
}
