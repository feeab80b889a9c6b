/*
 * On click, adds "MYBANKCARD" to the owner's bankFilter and registers the owner's receiver with
 * the activity. It then opens MyBankCardActivity.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.register.MyBankCardActivity;

class MyBankCardClickListener implements View.OnClickListener {
	final CashObtain owner;

	MyBankCardClickListener(CashObtain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Each click adds the action again and registers the same receiver once more.
		owner.bankFilter.addAction("MYBANKCARD");
		owner.getActivity().registerReceiver(owner.receiver, owner.bankFilter);
		Intent intent = new Intent(owner.getActivity(), MyBankCardActivity.class);
		owner.startActivity(intent);
	}
}
