/*
 * Binds coupon amount strings into grid cells, formatting each through a string resource. The cell
 * at selectedPosition gets a selected text state and a visible tick image. The selection starts at
 * 0, so the first amount is highlighted by default, and setSelectedPosition only stores the index
 * without refreshing.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;

public class CouponGridAdapter extends BaseListAdapter<String> {

    private Context context;
    private int selectedPosition = 0;

    public CouponGridAdapter(Context context, List<String> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ListItemHolder holder, String moneyStr) {
        TextView moneyView = (TextView) holder.getView(AppResourceIds.IdRes.txt_money);
        if (moneyView != null) {
            moneyView.setText(context.getResources().getString(AppResourceIds.ResString.str_wp_grid_money, moneyStr));
            // Rows are matched by the holder's position; every row other than the selected one
            // hides the image with GONE.
            moneyView.setSelected(selectedPosition == holder.getPosition());
        }
        ImageView selectView = (ImageView) holder.getView(AppResourceIds.IdRes.img_select);
        if (selectView != null) {
            selectView.setVisibility(selectedPosition == holder.getPosition() ? View.VISIBLE : View.GONE);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
