/*
 * Opens the closed-order detail screen when a row of the closing history list is tapped. It reads
 * the hold number and commodity id of that order from the owner task's activity and passes them on
 * as intent extras.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import me.gold.day.android.entity.PingCangHistoryEntity;
import me.gold.day.android.ui.transaction.PCOrderDetailActivity;

class PingCangHistoryItemClickListener
        implements AdapterView.OnItemClickListener {
    final PingCangHistoryActivity.LoadHistoryTask owner;

    PingCangHistoryItemClickListener(PingCangHistoryActivity.LoadHistoryTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // The extra keys holdno and commodityid are the ones PCOrderDetailActivity reads back.
        Intent intent = new Intent(this.owner.activity, PCOrderDetailActivity.class);
        // List positions run one ahead of closedOrders indexes, so tapping position 1 reads the
        // first order.
        intent.putExtra("holdno", ((PingCangHistoryEntity.WpWrapClosedOrderModel.WpClosedOrderModel) this.owner.activity.closedOrders.get(position - 1)).getHoldno());
        intent.putExtra("commodityid", ((PingCangHistoryEntity.WpWrapClosedOrderModel.WpClosedOrderModel) this.owner.activity.closedOrders.get(position - 1)).getCommodityid());
        this.owner.activity.startActivity(intent);
    }
}
