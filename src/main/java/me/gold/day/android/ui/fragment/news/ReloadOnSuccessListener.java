/*
 * Callback for a CashSuccessDialog that reloads bank card data. On success it starts a new
 * BankCardLoadTask on the submitting task's fragment and root view.
 */
package me.gold.day.android.ui.fragment.news;

import com.prinono.gensee.video.dialog.CashSuccessDialog;

class ReloadOnSuccessListener implements CashSuccessDialog.Callback {
	final CashObtain.CashSubmitTask task;

	ReloadOnSuccessListener(CashObtain.CashSubmitTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess() {
		task.outer.new BankCardLoadTask(task.outer.rootView).execute();
	}
}
