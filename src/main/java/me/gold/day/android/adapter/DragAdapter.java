/*
 * Supplies rows of Optional titles that the user can reorder by dragging. moveItem reorders the
 * list and marks the target slot, setHiddenPosition and removeHidden blank and then drop one
 * entry, and isDataChanged reports whether any of addItem, moveItem or removeHidden ran. getView
 * draws each title and then applies, in order, the fixed-position look, the one-time blank target
 * after a move, the blank last item while disabled, and the hidden position.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.Optional;

import java.util.List;

import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * 功能：拖动排序操作的Adapter
 */
public class DragAdapter extends BaseAdapter {
    private static final String TAG = "DragAdapter";

    private final Context context;
    private TextView titleView;
    public List<Optional> items;

    /**
     * Positions 0 through fixedCount inclusive are drawn greyed and disabled; the default 2 fixes
     * three items.
     */
    private int fixedCount = 2;//位置不大于该值的元素固定，不能拖动

    /**
     * -1 means no entry is hidden; removeHidden needs it to be a valid index.
     */
    public int hiddenPosition = -1;//需要隐藏的位置，如果position==hiddenPosition，则清空该项文字

    private int endPosition;//当前移动的目标位置

    //flags
    private boolean locked = false;
    /**
     * Set by moveItem and cleared by the first unlocked getView of endPosition.
     */
    private boolean pendingSelect = false;  //移动后目标位置待显示为选中的空白项
    /**
     * Nothing in this class sets it back to false once set.
     */
    private boolean dataChanged = false; //数据是否改变
    /**
     * Package-visible; false draws the last item as a selected empty slot.
     */
    boolean enabled = true; //为false时最后一项显示为空白

    //region getter and setter


    public int getFixedCount() {
        return fixedCount;
    }

    public void setFixedCount(int fixedCount) {
        this.fixedCount = fixedCount;
    }

    //endregion

    //region override methods

    public DragAdapter(Context context, List<Optional> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Optional getItemAt(int position) {
        // A null or empty list gives null; any other out-of-range position throws from List.get.
        return items == null || items.size() == 0 ? null : items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so each position is
        // rebuilt after every notifyDataSetChanged.
        View view1 = LayoutInflater.from(context).inflate(AppResourceIds.LayoutRes.product_manager_item, null);
        titleView = (TextView) view1.findViewById(AppResourceIds.IdRes.text_item);
        Optional item = getItemAt(position);
        titleView.setText(item.getTitle());
        if (position <= fixedCount) {
            titleView.setTextColor(context.getResources().getColor(AppResourceIds.ColorRes.color_common_bg));
            titleView.setEnabled(false);
        } else {
            titleView.setTextColor(context.getResources().getColor(AppResourceIds.ColorRes.product_manager_item_text_color));
            titleView.setEnabled(true);
        }

        //逻辑：当pendingSelect==true且未锁定时，只有当前项==目标位置的项才隐藏，之后pendingSelect=false
        if (pendingSelect && position == endPosition && !locked) {
            //隐藏目标位置的项
            titleView.setText("");
            titleView.setSelected(true);
            titleView.setEnabled(true);
            // Clearing the flag here blanks only the first draw of endPosition after a move; while
            // locked, the flag stays set until an unlocked draw of that position.
            pendingSelect = false;
        }

        //enabled为false时，最后一项显示为空白
        if (!enabled && position == items.size() - 1) {
            titleView.setText("");
            titleView.setSelected(true);
            titleView.setEnabled(true);
        }

        //需要隐藏当前项的文字
        if (hiddenPosition == position) {
            // Applied last, so a hidden position shows no text even if an earlier branch set some.
            titleView.setText("");
        }
        return view1;
    }

    //endregion

    //region custome methods

    public void addItem(Optional item) {
        this.items.add(item);
        dataChanged = true;
        this.notifyDataSetChanged();
    }

    /**
     * @param startPosition 开始位置
     * @param endPosition   移动到的位置
     */
    public void moveItem(int startPosition, int endPosition) {
        // Remembered so the next getView of this position can draw the blank target slot.
        this.endPosition = endPosition;
        Optional dragell = getItemAt(startPosition);
        LiveLog.logDebug(TAG, "startPostion=" + startPosition+";endPosition="+endPosition);
        // Inserting before removing keeps both indices valid: start 1, end 4 inserts at 5 and
        // removes index 1, leaving the item at 4, while start 4, end 1 inserts at 1 and then
        // removes the original, now shifted to 5.
        if (startPosition < endPosition) {
            this.items.add(endPosition + 1, dragell);
            this.items.remove(startPosition);
        } else {
            this.items.add(endPosition, dragell);
            this.items.remove(startPosition + 1);
        }

        pendingSelect = true;
        dataChanged = true;
        this.notifyDataSetChanged();
    }

    public List<Optional> getItems() {
        return items;
    }

    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
        notifyDataSetChanged();
    }

    public void removeHidden() {
        // Must follow setHiddenPosition with a valid index; remove(int) takes it as a position,
        // not an element.
        items.remove(hiddenPosition);
        hiddenPosition = -1;
        dataChanged = true;
        notifyDataSetChanged();
    }

    public void setItems(List<Optional> items) {
        // Replaces the list without notifying or touching dataChanged, so the caller must call
        // notifyDataSetChanged.
        this.items = items;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    //endregion
}
