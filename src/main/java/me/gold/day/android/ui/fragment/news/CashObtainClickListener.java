/*
 * Click listener that keeps a reference to its CashObtain owner; its onClick body is empty.
 */
package me.gold.day.android.ui.fragment.news;

import android.view.View;

class CashObtainClickListener implements View.OnClickListener {
	final CashObtain owner;

	CashObtainClickListener(CashObtain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
