/*
 * Opens AddBAnkCardActivity when a view is clicked. The Intent is built from the owning CashObtain
 * fragment's activity and started through the fragment.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.register.AddBAnkCardActivity;

class AddBankCardClickListener implements View.OnClickListener {
	final CashObtain owner;

	AddBankCardClickListener(CashObtain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent addYinhangkaIntent = new Intent(owner.getActivity(), AddBAnkCardActivity.class);
		owner.startActivity(addYinhangkaIntent);
	}
}
