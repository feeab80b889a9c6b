package me.gold.day.android.ui.register;

import me.gold.day.android.ui.transaction.UserWPLoginActivity;

/**
 * After login it calls a(true, 200L) on pullToRefreshList.
 */
class PingCangRefreshCallback implements UserWPLoginActivity.LoginCallback
{
	final PingCangHistoryActivity.LoadHistoryTask holder;
	PingCangRefreshCallback(PingCangHistoryActivity.LoadHistoryTask holder)
	{
		this.holder = holder;
	}

	@Override
	public void onLoginSuccess()
	{
		this.holder.activity.pullToRefreshList.doPullRefreshing(true, 200L);
	}
	
}
