/*
 * Helpers for the live-room list screens. updateCommentState copies the comment count, support
 * count and support flag returned by the comment screen back into whichever adapter shows the
 * list. fromHtml turns HTML into a Spanned whose images load through a callback and can be made
 * clickable, and getStatusBarHeight reads the status bar size by reflection.
 */
package me.gold.day.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.BaseAdapter;

import me.gold.day.android.adapter.AnalystViewAdapter;
import me.gold.day.android.adapter2.AnalystAdapter;
import me.gold.day.android.adapter2.CallListAdapter;
import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.ui.CallListCommentActivity;
import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;
import me.gold.day.android.ui.liveroom.common.entity.CallList;

public class HtmlUtils {
	/**
	 * 更新评论状态
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void updateCommentState(int requestCode, int resultCode,
			Intent data, BaseAdapter adapter, View rootView) {

		// Runs only for the comment screen's request code with RESULT_OK and a non-null adapter
		// and data; any other result leaves the list untouched.
		if (requestCode == CallListCommentActivity.REQUEST_CODE
				&& resultCode == Activity.RESULT_OK && null != adapter
				&& null != data) {

			// A missing position defaults to -1 and is rejected, as is any position at or past the
			// adapter's count. Missing counts default to 0 and the flag to false, and those
			// defaults are still written into the item.
			int calllistPosition = data.getIntExtra("calllistPosition", -1);
			
			if (calllistPosition >= 0) {
				
				int commentSupportNum = data.getIntExtra("commentSupportNum",
						0);

				int commentNum = data.getIntExtra("commentNum", 0);

				boolean commentSupportFlag = data.getBooleanExtra(
						"commentSupportFlag", false);
				
				// Only these three adapter types are handled, and any other BaseAdapter is
				// ignored. CallList and AnalystView items take the same three values through
				// differently named setters.
				if (adapter instanceof CallListAdapter) {
					
					CallListAdapter callListAdapter = (CallListAdapter) adapter;
					
					if (callListAdapter.getCount() > calllistPosition) {
						CallList oldcallList = callListAdapter
								.getItem(calllistPosition);
						if (null != oldcallList) {
							oldcallList
									.setCommentSupportFlag(commentSupportFlag);

							oldcallList.setCommentNum(commentNum);
							oldcallList.setCommentSupportNum(commentSupportNum);

							// notifyDataSetChanged makes the list redraw the changed row; without
							// it the row would keep showing the old counts.
							callListAdapter.notifyDataSetChanged();
						}
					}
					
				} else if (adapter instanceof AnalystViewAdapter) {
					
					AnalystViewAdapter analystViewAdapter = (AnalystViewAdapter) adapter;
					
					if (analystViewAdapter.getCount() > calllistPosition) {
						AnalystView oldAnalystView = analystViewAdapter
								.getItem(calllistPosition);
						if (null != oldAnalystView) {
							
							oldAnalystView
							.setCurrentUserSupport(commentSupportFlag);
							
							oldAnalystView.setCommentCount(commentNum);
							oldAnalystView.setSupportCount(commentSupportNum);
							
							analystViewAdapter.notifyDataSetChanged();
						}
					}
					
				}else  if (adapter instanceof AnalystAdapter) {
					
					AnalystAdapter analystAdapter = (AnalystAdapter) adapter;
					
					if (analystAdapter.getCount() > calllistPosition) {
						AnalystView oldAnalystView = analystAdapter
								.getItem(calllistPosition);
						if (null != oldAnalystView) {
							oldAnalystView
							.setCurrentUserSupport(commentSupportFlag);
							
							oldAnalystView.setCommentCount(commentNum);
							oldAnalystView.setSupportCount(commentSupportNum);
							
							analystAdapter.notifyDataSetChanged();
						}
					}
					
				}

			}
		}
	}

	public static Html.ImageGetter createImageGetter(Context context) {
		return new HtmlImageGetter(context);
	}

	/**
	 * The LiveRoomImageGetter constructor takes the callback first and the context second.
	 */
	public static Html.ImageGetter createImageGetter(Context context,
			LiveRoomImageLoader.ImageCallback imageCallback) {
		return new LiveRoomImageGetter(imageCallback, context);
	}

	/**
	 * Null or empty html returns null rather than an empty Spanned, so callers must check for it.
	 */
	public static Spanned fromHtml(Context context, String html,
			LiveRoomImageLoader.ImageCallback imageCallback, boolean isSpanableClick,
			Html.TagHandler tagHandler) {
		Spanned spanned = null;
		if (!TextUtils.isEmpty(html)) {
			spanned = Html.fromHtml(html,
					createImageGetter(context, imageCallback), tagHandler);

			// wrap every image span so that images become clickable
			if (isSpanableClick && spanned instanceof SpannableStringBuilder) {

				// The instanceof check guards the cast below; for any other Spanned type no click
				// spans are added. Each new span covers exactly its ImageSpan's range, and the
				// ImageSpan itself stays in place.
				CharacterStyle[] spans = spanned.getSpans(0, spanned.length(),
						CharacterStyle.class);

				SpannableStringBuilder builder = (SpannableStringBuilder) spanned;

				for (int i = 0; i < spans.length; i++) {
					CharacterStyle span = spans[i];

					if (span instanceof ImageSpan) {

						ImageSpan imagespan = (ImageSpan) span;

						int start = spanned.getSpanStart(imagespan);
						int end = spanned.getSpanEnd(imagespan);
						ImageAttachClickSpan imageClickSpan = new ImageAttachClickSpan(
								imagespan, context);
						builder.setSpan(imageClickSpan, start, end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

				}
			}
		}
		return spanned;
	}

	/**
	 * Loads com.android.internal.R$dimen by reflection, reads the resource id held in its
	 * status_bar_height field, and resolves it to pixels with the app's resources. Any failure,
	 * such as a missing class or field, is printed and yields 0.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;

		Object obj = null;

		java.lang.reflect.Field field = null;

		int x = 0, statusBarHeight = 0;

		try {

			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {

			e1.printStackTrace();

		}

		return statusBarHeight;

	}

}
