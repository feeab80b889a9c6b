/*
 * Callback that reports a new integer index to its implementer.
 */
package me.gold.day.android.callback;

public interface IndexListener {
	void onIndexChanged(int index);
}
