/*
 * Vertical text picker drawn straight onto the canvas. Scrolling never moves a window over the
 * data: the item list itself is rotated, first item to the end or last to the front, while
 * selectedIndex stays put, so drawing always reads the middle slot and its neighbours by index.
 * Touch moves add to scrollOffset and rotate the list each time it passes half an item height. On
 * release a Timer posts a message every 10 ms to a Handler, which eases the offset back toward
 * zero, redraws and finally reports the selected item to the listener.
 */
package me.gold.day.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.gold.day.android.entity.AbstractPickItem;

/**
 * 自定义Picker类控件，需要设置setData数据与setOnSelectListener选中事件才能使用，支持垂直滚动
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class PickerScrollView extends View {
    public final static String TAG = "PickerView";

    /**
     * text之间间距和minTextSize之比
     */
    public static final float SPACING_FACTOR = 1.5f;
    // Divides the item height to get the rotation threshold: with minTextSize 10 an item is 15 px
    // high, so the list rotates once the offset passes 7.5 px.
    public static final float DIVIDER_OFFSET_FACTOR = 2;

    /**
     * 最大最小文字尺寸
     */
    private float maxTextSize = 20;
    private float minTextSize = 10;
    /**
     * 最大最小文字透明度 (0-255)
     */
    private float maxAlpha = 255;
    private float minAlpha = 120;

    /**
     * 字体默认颜色
     */
    private int textColor = 0x333333;
    /**
     * 字符滚动偏移值
     */
    float scrollOffset = 0;

    private List<AbstractPickItem> items;
    // Index of the item drawn in the middle; setSelected rotates the list so this index lands at
    // items.size() / 2.
    private int selectedIndex;
    // The running ease-back task, or null when idle; it is cancelled on touch down and when the
    // handler decides the offset has settled.
    ScrollTask scrollTask;
    // A single Timer per view, created in initView, on which every release schedules a fresh
    // ScrollTask.
    private Timer timer;

    private int viewHeight;
    private int viewWidth;
    // Drawing is skipped until the first onMeasure has filled viewHeight and viewWidth.
    private boolean measured = false;

    private Paint paint;

    private OnSelectListener listener;

    public PickerScrollView(Context context) {
        super(context);
        initView();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * 设置监听
     * 
     * @param listener
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnSelectListener {
        void onSelect(AbstractPickItem value);
    }

    /**
     * 执行监听回调
     */
    final void notifySelected() {
        // Reports the item at selectedIndex, which the handler calls once the ease-back has
        // settled.
        if (listener != null)
            listener.onSelect(items.get(selectedIndex));
    }

    /**
     * 获取选中项
     * 
     * @return
     */
    public AbstractPickItem getSelectedItem() {
        // Returns null only when selectedIndex lies past the end, for example on an empty list.
        return items.size() > selectedIndex ? items.get(selectedIndex) : null;
    }

    /**
     * 设置数据
     * 
     * @param items
     */
    public void setData(List<AbstractPickItem> items) {
        // The list is kept by reference, so rotations during scrolling and setSelected reorder the
        // caller's own list. It must hold items before the view draws, since drawContent reads the
        // item at selectedIndex.
        this.items = items;
    }

    /**
     * 设置选中项，并将其移动到中间位置
     * 
     * @param selected
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates until the chosen item sits at the middle index: with items a b c d e and index
        // 4, distance is 2 - 4 = -2, two first-to-end moves give c d e a b, and selectedIndex ends
        // at 2, which now holds e.
        int distance = items.size() / 2 - selectedIndex;
        if (distance < 0)
            for (int i = 0; i < -distance; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        else if (distance > 0)
            for (int i = 0; i < distance; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        invalidate();
    }

    // Matches on getShowContent with equals; the first match wins, and nothing changes when no
    // item matches or items is null.
    public void setSelected(String selectedContent) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getShowContent().equals(selectedContent)) {
                    setSelected(i);
                    break;
                }
            }
        }
    }

    /**
     * 首项移动到尾部
     */
    private void moveFirstToEnd() {
        AbstractPickItem title = items.get(0);
        items.remove(0);
        items.add(title);
    }

    /**
     * 尾项移动到首部
     */
    private void moveLastToFront() {
        AbstractPickItem title = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        measured = true;
        invalidate();
    }

    private void initView() {
        timer = new Timer();
        items = new ArrayList<AbstractPickItem>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured)
            drawContent(canvas);
    }

    /**
     * canvas绘制字符串
     * 
     * @param canvas
     */
    private void drawContent(Canvas canvas) {
        // Text a quarter of the view height away from the centre gets computeScale 0, i.e. minimum
        // size and alpha; the selected item shrinks toward that as it is dragged.
        float middleCharOffset = viewHeight / 4f; // 中间字符串偏移值
        float scale = computeScale(middleCharOffset, scrollOffset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize; // 当前偏移量的字符的大小
        float alpha = (maxAlpha - minAlpha) * scale + minAlpha;
        paint.setTextSize(size);
        paint.setAlpha((int) alpha);
        // The selected item is centred horizontally and its vertical centre sits at one third of
        // the height, shifted by the current scrollOffset.
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 3.0 + scrollOffset);
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Half of top plus bottom is the offset from baseline to glyph centre; subtracting it from
        // y puts the text's visual centre on y.
        float centerOffset = (float) (fm.bottom / 2.0 + fm.top / 2.0);
        canvas.drawText(items.get(selectedIndex).getShowContent(), x, y - centerOffset, paint);

        // 绘制选中项上下分割线
        paint.setAlpha((int) minAlpha);

        // Divider lines are inset 30 px from each side, drawn with the minimum alpha and spaced
        // from the text centre by twice centerOffset.
        canvas.drawLine(30, 2 * centerOffset + y + 10, viewWidth - 30, 2 * centerOffset + y + 10, paint);
        canvas.drawLine(30, y - 2 * centerOffset, viewWidth - 30, y - 2 * centerOffset, paint);
        // 绘制上方一项文字
        drawItem(canvas, 1, -1);

        // 绘制下方三项文字
        for (int i = 1; i <= 3; i++) {
            // One item is drawn above the selection and three below it.
            drawItem(canvas, i, 1);
        }
    }

    // offsetItems counts slots from the centre and flag is -1 for above, 1 for below. With
    // minTextSize 10, the second item below at scrollOffset 4 gets dis = 2 * 15 + 4 = 34, and its
    // size and position both come from that distance.
    private void drawItem(Canvas canvas, int offsetItems, int flag) {
        float itemHeight = minTextSize * SPACING_FACTOR;
        float dis = (offsetItems * itemHeight + flag * scrollOffset);
        float scale = computeScale(viewHeight / 4f, dis);
        // size为计算后绘制文字尺寸
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) minAlpha);
        float y = (float) ((flag * dis) + viewHeight / 3.0);
        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        float baseline = (float) (y - (fm.bottom / 2.0 + fm.top / 2.0));
        // Adding items.size() before the modulo wraps negative indexes: selectedIndex 0 with one
        // slot above in a 5-item list gives (0 - 1 + 5) % 5 = 4, the last item.
        int indexOffset = (selectedIndex + flag * offsetItems + items.size()) % items.size();
        if (indexOffset >= 0 && items.size() > indexOffset) {
            canvas.drawText(items.get(indexOffset).getShowContent(), (float) (viewWidth / 2.0), baseline, paint);
        }
    }

    // 缩放比例：1-(input/base)^2，小于0时取0
    private float computeScale(float base, float input) {
        // Parabolic falloff: base 50 and input 25 give 1 - 0.25 = 0.75, and any input at or beyond
        // base is clamped to 0.
        float result = (float) (1 - Math.pow((input / base), 2.0));
        result = result < 0 ? 0 : result;
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture so MOVE and UP keep arriving; other actions such
        // as CANCEL are ignored.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            onActionDown(event);
            break;
        case MotionEvent.ACTION_MOVE:
            onActionMove(event);
            break;
        case MotionEvent.ACTION_UP:
            onActionUp(event);
            break;
        }
        return true;
    }

    private float lastTouchY;

    // A new touch stops any ease-back in progress so the finger controls the offset again.
    private void onActionDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    private void onActionMove(MotionEvent event) {
        float dY = event.getY() - lastTouchY;
        scrollOffset += dY;
        // Crossing half an item height rotates the list and shifts the offset by a full item,
        // keeping it near the middle: with minTextSize 10, an offset of 8 rotates last-to-front
        // and becomes -7, so dragging down brings earlier items into the centre.
        if (scrollOffset > minTextSize * SPACING_FACTOR / DIVIDER_OFFSET_FACTOR) {
            // scroll down or move last to front
            moveLastToFront();
            scrollOffset -= SPACING_FACTOR * minTextSize;
        } else if (scrollOffset < -SPACING_FACTOR * minTextSize / DIVIDER_OFFSET_FACTOR) {
            moveFirstToEnd();
            scrollOffset += SPACING_FACTOR * minTextSize;
        }
        // Only the delta since the previous event is added on the next move.
        lastTouchY = event.getY();
        invalidate();
    }

    private void onActionUp(MotionEvent event) {
        // An offset that is already practically zero is snapped to 0 with no ease-back and no
        // selection callback.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            // The task runs immediately and then every 10 ms on the Timer thread.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    // Created without a Looper, this Handler runs on the thread that built the view, so the offset
    // changes and invalidate calls requested by the Timer happen there.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // With minTextSize 10 the settle limit is 7.5 - 2 = 5.5. Below 3 the offset snaps to
            // 0; above 5.5 it moves 2 toward zero; either way the task stops, and the listener is
            // told when the offset ends within 5.5.
            if (Math.abs(scrollOffset) < 3 || Math.abs(scrollOffset) > minTextSize * SPACING_FACTOR / DIVIDER_OFFSET_FACTOR
                    - 2) {
                if (Math.abs(scrollOffset) >= minTextSize * SPACING_FACTOR / DIVIDER_OFFSET_FACTOR - 2) {
                    if (scrollOffset > 0)
                        scrollOffset -= 2;
                    else
                        scrollOffset += 2;
                } else
                    scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                }
                if (Math.abs(scrollOffset) <= (SPACING_FACTOR * minTextSize / DIVIDER_OFFSET_FACTOR - 2)) {
                    notifySelected();
                }

            }
            invalidate();
            if (scrollOffset > minTextSize * SPACING_FACTOR / DIVIDER_OFFSET_FACTOR + 2) {
                // scroll down or move last to front
                moveLastToFront();
                scrollOffset -= 2;
                scrollOffset -= SPACING_FACTOR * minTextSize;
            } else if (scrollOffset < -SPACING_FACTOR * minTextSize / DIVIDER_OFFSET_FACTOR - 2) {
                moveFirstToEnd();
                scrollOffset += 2;
                scrollOffset += SPACING_FACTOR * minTextSize;
            }
            // While the task runs, each tick steps 3 toward zero: an offset of 5 becomes 2, and
            // the next tick snaps it to 0 and reports the selection.
            if (scrollTask != null)
                scrollOffset += scrollOffset > 0 ? -3 : 3;
        };
    };

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Each tick only posts a message, leaving the actual work to the Handler.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
