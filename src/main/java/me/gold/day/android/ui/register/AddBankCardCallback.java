/*
 * When the add-card screen reports a successful bind, this callback refreshes the bank card list
 * by triggering a pull refresh on the owning activity's list.
 */
package me.gold.day.android.ui.register;

class AddBankCardCallback implements AddBAnkCardActivity.AddCardCallback
{
	final AddBankCardClickListener parent;
	AddBankCardCallback(AddBankCardClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onBindSuccess()
	{
		parent.adapter.activity.pullToRefreshListView.doPullRefreshing(true, 200L);
	}

}
