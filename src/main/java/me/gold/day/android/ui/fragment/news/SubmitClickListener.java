/*
 * Collects the owner's bankNumber, the trimmed deal code and the untrimmed cash amount. It then
 * starts a CashSubmitTask with them in the order amount, code, card.
 */
package me.gold.day.android.ui.fragment.news;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final CashObtain owner;

	SubmitClickListener(CashObtain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String bankCardId = owner.bankNumber;
		// Only the deal code is trimmed; the cash amount is passed exactly as typed.
		String dealCode = owner.dealCodeInput.getText().toString().trim();
		String cashMoney = owner.cashMoneyInput.getText().toString();
		// 执行提交逻辑
		owner.new CashSubmitTask(cashMoney, dealCode, bankCardId).execute();
	}
}
