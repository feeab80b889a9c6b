/*
 * Lays children out left to right and wraps to a new row when the next child, margins included,
 * would pass the width. onMeasure sizes the view from the widest row and the sum of row heights
 * unless a dimension is EXACTLY; onLayout repeats the wrapping against the final width, storing
 * rows and their heights, and then places each row below the previous one. Both passes cast each
 * child's params to MarginLayoutParams, which generateLayoutParams produces for inflated children.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XCFlowLayout extends ViewGroup {

    // 记录所有的行，一行一行的存储，用于layout
    private List<List<View>> rows = new ArrayList<List<View>>();
    // 记录每一行的最大高度
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XCFlowLayout(Context context) {
        this(context, null);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 父控件传过来的宽度的值和高度的值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 根据子View计算出的宽度和高度
        int width = 0;
        int height = 0;
        // 记录一行的宽度和高度
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            // 测量子View的宽和高
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 得到LayoutParams

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // 子View占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // 子View占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // With a width of 300 and children 120 wide, the first two fill 240 and the third
            // would reach 360, so it starts row two; the view is then 240 wide and as tall as both
            // rows. An oversized first child just begins a row, because the empty row before it
            // adds 0 height.
            if (lineWidth + childWidth > widthSize) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                // 记录行高
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
            if (i == cCount - 1) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size set here replaces whatever super.onMeasure recorded.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : width,
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // onLayout can run many times, so rows from the previous pass are discarded.
        rows.clear();
        rowHeights.clear();

        // 当前ViewGroup的宽度
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        // 记录当前行的view
        List<View> lineViews = new ArrayList<View>();

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 如果需要换行
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                // 重置行宽
                lineWidth = 0;
                // 记录行高
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                // 重置view集合
                lineViews = new ArrayList<View>();
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);

            lineViews.add(child);
        }

        // 记录最后一行
        rowHeights.add(lineHeight);
        // The last row is always recorded, even when it holds no views.
        rows.add(lineViews);

        // 设置子View的位置
        int left = 0;
        int top = 0;
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);

            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);

                // GONE children still took part in the wrapping above but are neither placed nor
                // allowed to advance left.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // 计算childView的left,top,right,bottom
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                // Advancing by the full margin box keeps each child's right margin clear of the
                // next child's left margin.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = 0;
            top += lineHeight;
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets layout_margin attributes on children inflated from XML be read, which the casts in
        // onMeasure and onLayout rely on.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
