/*
 * Calls the owner's refresh once, on the first global layout, when the TextView has a real width.
 * Later layouts are ignored through laidOut, while the listener itself stays registered.
 */
package me.gold.day.android.tools;

import android.view.ViewTreeObserver;

class ExpandLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ExpandableTextHelper owner;
	
	boolean laidOut;
	
	ExpandLayoutListener(ExpandableTextHelper owner) {
		this.owner = owner;
		laidOut = false;
	}
	
	@Override
	public void onGlobalLayout() {
		if (!laidOut) {
			laidOut = true;
			owner.refresh();
		}
	}

}
