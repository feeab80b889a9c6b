/*
 * Drives a collapsible TextView with a toggle image. bind attaches a first-layout listener, a text
 * watcher and click listeners on both views. The first two call refresh, which measures overflow
 * and applies state 1 or -1 through updateState, and that method stores the state as a tag on both
 * views.
 */
package me.gold.day.android.tools;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ExpandableTextHelper {

	private TextView textView;
	private int maxLines;
	private ImageView toggleImage;

	private int expandImageRes;
	private int collapseImageRes;

	private ExpandableTextHelper(TextView textView, int maxLines, ImageView toggleImage,
			int expandImageRes, int collapseImageRes) {
		this.textView = textView;
		this.maxLines = maxLines;
		this.toggleImage = toggleImage;
		this.expandImageRes = expandImageRes;
		this.collapseImageRes = collapseImageRes;
	}

	public static ExpandableTextHelper create(TextView textView, int maxLines, 
			ImageView toggleImage, int expandImageRes, int collapseImageRes) {
		return new ExpandableTextHelper(textView, maxLines, toggleImage, expandImageRes,
				collapseImageRes);
	}

	/**
	 * Each call adds another layout listener and text watcher rather than replacing the earlier
	 * ones.
	 */
	public void bind() {
		textView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ExpandLayoutListener(this));
		textView.addTextChangedListener(new ExpandTextWatcher(this));
		toggleImage.setOnClickListener(new ToggleClickListener(this));
		textView.setOnClickListener(new ToggleClickListener(this));
	}

	public void refresh() {
		if (isOverflowing()) {
			updateState(1);
		} else {
			updateState(-1);
		}
	}

	/**
	 * Compares the text's single-line pixel width with the content width times maxLines. For
	 * example, a width of 320 with 10 and 10 padding and 2 lines gives 600 px, so text measuring
	 * 650 px overflows. Before layout the width is 0, so the budget is negative and the check
	 * returns true.
	 */
	public boolean isOverflowing() {
		Paint paint = textView.getPaint();

		float textLength = paint.measureText(textView.getText().toString());
		float textViewMaxWidth = (textView.getWidth() - textView.getPaddingLeft() - textView
				.getPaddingRight()) * maxLines;
		return textLength > textViewMaxWidth;
	}

	// -1: hide the toggle, 0: expanded, 1: collapsed to maxLines
	public void updateState(int state) {
		// Overflow is measured again here, so a request for text that fits only clears the image
		// and leaves both tags unchanged.
		if (!isOverflowing()) {
			toggleImage.setImageDrawable(null);
		} else {
			if (state == -1) {
				toggleImage.setVisibility(View.GONE);
			} else if (state == 0) {
				toggleImage.setImageResource(expandImageRes);
				textView.setSingleLine(false);
				textView.setEllipsize(null);
			} else if (state == 1) {
				toggleImage.setImageResource(collapseImageRes);
				textView.setLines(maxLines);
				textView.setEllipsize(TextUtils.TruncateAt.END);
			}
			toggleImage.setTag(state);
			textView.setTag(state);
		}
	}
}
