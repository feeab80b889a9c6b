/*
 * After a login started by a failed funds load succeeds, restarts the recharge fragment's pull
 * refresh so the funds load runs again.
 */
package me.gold.day.android.ui.transaction;

class LoginRefreshListener implements UserWPLoginActivity.LoginCallback {
    final RechargeFragment.LoadFundsTask task;

    LoginRefreshListener(RechargeFragment.LoadFundsTask loadFundsTask) {
        this.task = loadFundsTask;
    }

    @Override
    public void onLoginSuccess() {
        this.task.getFragment().refreshView.doPullRefreshing(false, 20L);
    }
}
