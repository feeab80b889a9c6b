/*
 * Click handler that closes its dialog, if there is one, and opens PersonalChooseExchangeActivity.
 * The intent carries a "source" extra whose value is read from a string resource.
 */
package me.gold.day.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.calrenor.day.res.R;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;

final class AccountSourceClickListener implements View.OnClickListener {

	final Dialog dialog;

	final Context context;

	AccountSourceClickListener(Dialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// A null dialog is allowed; the click then only navigates.
		if (dialog != null)
			dialog.dismiss();
		Intent intent = new Intent();
		intent.putExtra("source", context.getResources().getString(R.string.account_source_type_activity));
        intent.setClass(context, PersonalChooseExchangeActivity.class);
        context.startActivity(intent);
	}

}
