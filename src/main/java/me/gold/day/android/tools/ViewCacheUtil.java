/*
 * Caches child view lookups per parent in a SparseArray stored as the parent's tag, so repeated
 * lookups skip findViewById once a view is found.
 */
package me.gold.day.android.tools;

import android.util.SparseArray;
import android.view.View;

public class ViewCacheUtil {

	public static <T extends View> T findCachedView(View parent, int id) {
		// The parent's tag must be unused or already hold this cache.
		SparseArray<View> childrenViews = (SparseArray<View>) parent.getTag();
		if (childrenViews == null) {
			childrenViews = new SparseArray<View>();
			parent.setTag(childrenViews);
		}
		View childView = childrenViews.get(id);
		if (childView == null) {
			childView = parent.findViewById(id);
			childrenViews.put(id, childView);
		}
		return (T) childView;
	}
}
