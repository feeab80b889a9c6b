/*
 * Binds account ticket coupons into list rows: amount, status label, send and expiry dates, and a
 * colour and background that set the first two status codes apart from the rest. The status code
 * is used directly as an index into statusLabels, so that array's order has to match the codes the
 * model carries.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.entity.WpAccountTicketModel;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;
import me.gold.day.android.ui.liveroom.util.StringUtils;

public class TicketListAdapter extends BaseListAdapter<WpAccountTicketModel> {

    /**
     * Indexed by status code 0 to 5; reordering or inserting entries changes which label each code
     * shows.
     */
    private int[] statusLabels = new int[]{
            AppResourceIds.ResString.str_wp_ticket_status_done,
            AppResourceIds.ResString.str_wp_ticket_status_send,
            AppResourceIds.ResString.str_wp_ticket_status_jiancang,
            AppResourceIds.ResString.str_wp_ticket_status_pingcang,
            AppResourceIds.ResString.str_wp_ticket_status_expired,
            AppResourceIds.ResString.str_wp_ticket_status_invalid,
    };

    private Context context;

    public TicketListAdapter(Context context, List<WpAccountTicketModel> dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ListItemHolder holder, WpAccountTicketModel wpAccountTicketModel) {
        TextView rmbView = (TextView) holder.getView(AppResourceIds.IdRes.txt_flag_rmb);
        TextView moneyView = (TextView) holder.getView(AppResourceIds.IdRes.txt_money);
        TextView statusView = (TextView) holder.getView(AppResourceIds.IdRes.txt_state);
        TextView timeView = (TextView) holder.getView(AppResourceIds.IdRes.txt_time);
        LinearLayout layoutView = (LinearLayout) holder.getView(AppResourceIds.IdRes.lin_coupon);

        // The (int) cast drops any fractional part of the denomination, so 9.9 would show as 9.
        moneyView.setText(String.valueOf((int) wpAccountTicketModel.getDenomination()));
        int status = wpAccountTicketModel.getStatus();
        // A status outside 0 to 5 sets no label, leaving whatever text the view already holds.
        if (status >= 0 && status < statusLabels.length) {
            statusView.setText(context.getResources().getString(statusLabels[status]));
        }

        // Codes below 2 (0, 1 and any negative) get the highlight colour and the unused-coupon
        // background; 2 and above get grey and the used background. Example: status 3 shows the
        // label at index 3 in grey.
        int colorResId = status < 2 ? AppResourceIds.ColorRes.transaction_coupon_number_color : AppResourceIds.ColorRes.tab_color_grey;
        int bgResId = status < 2 ? AppResourceIds.DrawableRes.ic_coupon_unuse : AppResourceIds.DrawableRes.ic_coupon_use;

        int colorId = context.getResources().getColor(colorResId);
        rmbView.setTextColor(colorId);
        moneyView.setTextColor(colorId);
        statusView.setTextColor(colorId);
        layoutView.setBackgroundResource(bgResId);

        // Both dates go through valueOrDefault with "-" as the fallback.
        timeView.setText(context.getResources().getString(
                AppResourceIds.ResString.str_wp_ticket_time,
                StringUtils.valueOrDefault(wpAccountTicketModel.getSenddate(), "-"),
                StringUtils.valueOrDefault(wpAccountTicketModel.getExpireday(), "-")
        ));
    }
}
