/*
 * After a login started by the commodity list task succeeds, asks the option fragment to refresh
 * again.
 */
package me.gold.day.android.ui.transaction;

class LoginRetryListener implements UserWPLoginActivity.LoginCallback {
    final WpOptionFragment.CommodityListTask task;

    LoginRetryListener(WpOptionFragment.CommodityListTask commodityListTask) {
        this.task = commodityListTask;
    }

    @Override
    public void onLoginSuccess() {
        this.task.owner.startRefresh();
    }
}
