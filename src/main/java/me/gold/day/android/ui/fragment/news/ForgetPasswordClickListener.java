/*
 * Opens UserWPRegisterActivity from the owning CashObtain's activity. The Intent carries a
 * "wp_pwd_forget" extra whose key and value are the same string.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.transaction.UserWPRegisterActivity;

class ForgetPasswordClickListener implements View.OnClickListener {
	final CashObtain owner;

	ForgetPasswordClickListener(CashObtain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getActivity(), UserWPRegisterActivity.class);
		intent.putExtra("wp_pwd_forget", "wp_pwd_forget");
		owner.getActivity().startActivity(intent);
	}
}
