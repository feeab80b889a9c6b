/*
 * Re-evaluates the owner's overflow state on every text change by calling refresh from
 * onTextChanged. The before and after callbacks do nothing.
 */
package me.gold.day.android.tools;

import android.text.Editable;
import android.text.TextWatcher;

class ExpandTextWatcher implements TextWatcher {

	final ExpandableTextHelper owner;
	
	ExpandTextWatcher(ExpandableTextHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.refresh();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
