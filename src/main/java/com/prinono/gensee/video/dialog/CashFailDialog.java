/*
 * Themed failure dialog whose message comes from the constructor. onCreate inflates the layout,
 * shows the hint and wires the button to CashFailClickListener, which dismisses the dialog.
 */
package com.prinono.gensee.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

public class CashFailDialog extends Dialog{

	Context context;
	String hint;

	TextView hintView;


	public CashFailDialog(Context context, int theme, String hint) {
		super(context,theme);
		this.context = context;
		this.hint = hint;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppResourceIds.LayoutRes.cash_obtain_dialog_fail_layout);

		hintView = (TextView) findViewById(AppResourceIds.IdRes.effor_hint);
		hintView.setText(hint);
		findViewById(AppResourceIds.IdRes.obtain_cash_dialog_fail_btn).setOnClickListener(new CashFailClickListener(this));

	}


	/**
	 * hint stays null with this constructor, so the hint view shows no text.
	 */
	public CashFailDialog(Context context) {
		super(context);
		this.context = context;
	}

}
