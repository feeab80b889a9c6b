/*
 * After a successful login, triggers a pull refresh on the bank card list so the cards reload.
 */
package me.gold.day.android.ui.register;

import me.gold.day.android.ui.transaction.UserWPLoginActivity;

class LoginRefreshCallback implements UserWPLoginActivity.LoginCallback
{
	final MyBankCardActivity.LoadBankCardTask adapter;
	LoginRefreshCallback(MyBankCardActivity.LoadBankCardTask adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onLoginSuccess()
	{
		adapter.activity.pullToRefreshListView.doPullRefreshing(true, 200L);
	}
	
}
