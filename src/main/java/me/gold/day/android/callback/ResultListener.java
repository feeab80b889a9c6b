/*
 * Callback with separate success and failure paths, each carrying an untyped result object.
 */
package me.gold.day.android.callback;

public interface ResultListener {
	void onSuccess(Object obj);

	void onFailure(Object obj);
}
