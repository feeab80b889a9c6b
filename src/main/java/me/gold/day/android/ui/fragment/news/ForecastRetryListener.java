/*
 * Login callback that, after a successful login, starts a new CashObtain.BankCardLoadTask on the
 * same fragment and root view as the given task.
 */
package me.gold.day.android.ui.fragment.news;

import me.gold.day.android.ui.transaction.UserWPLoginActivity;

class ForecastRetryListener implements UserWPLoginActivity.LoginCallback {
	final CashObtain.BankCardLoadTask task;

	ForecastRetryListener(CashObtain.BankCardLoadTask task) {
		this.task = task;
	}

	@Override
	public void onLoginSuccess() {
		task.outer.new BankCardLoadTask(task.outer.rootView).execute();
	}
}
