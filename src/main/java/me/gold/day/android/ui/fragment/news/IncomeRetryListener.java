/*
 * Login callback that, after a successful login, asks the owning IncomeFragment's list to start a
 * pull-down refresh again.
 */
package me.gold.day.android.ui.fragment.news;

import me.gold.day.android.ui.transaction.UserWPLoginActivity;

class IncomeRetryListener implements UserWPLoginActivity.LoginCallback {
	final IncomeFragment.LoadIncomesTask task;

	IncomeRetryListener(IncomeFragment.LoadIncomesTask task) {
		this.task = task;
	}

	@Override
	public void onLoginSuccess() {
		task.outer.pullListView.doPullRefreshing(true, 200);
	}
}
