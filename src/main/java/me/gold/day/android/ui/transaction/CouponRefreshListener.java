/*
 * After a login started by the coupon load task succeeds, restarts the coupon activity's pull
 * refresh so the coupons load again.
 */
package me.gold.day.android.ui.transaction;

class CouponRefreshListener implements UserWPLoginActivity.LoginCallback {
    final UserCouponActivity.CouponLoadTask task;

    CouponRefreshListener(UserCouponActivity.CouponLoadTask couponLoadTask) {
        this.task = couponLoadTask;
    }

    @Override
    public void onLoginSuccess() {
        this.task.owner.refreshView.doPullRefreshing(false, 20L);
    }
}
