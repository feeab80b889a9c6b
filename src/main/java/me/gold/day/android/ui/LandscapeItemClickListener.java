package me.gold.day.android.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.view.view.UnionCandleStickChart;

import me.gold.day.android.tools.StatisticsUtils;

class LandscapeItemClickListener implements AdapterView.OnItemClickListener {
    final ProductDetailActivity activity;

    LandscapeItemClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only row 0 acts, and only when not already landscape. It records click "1004" with
     * realTitle, falling back to the product title, then sets yType 4 and requests landscape.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            if (Configuration.ORIENTATION_LANDSCAPE != this.activity.getResources().getConfiguration().orientation) {
                StatisticsUtils.recordClick(this.activity.context, "1004", this.activity.realTitle == null ? this.activity.product.getTitle() : this.activity.realTitle);
                this.activity.landscape = true;
                UnionCandleStickChart.popupShowing = false;
                this.activity.yType = 4;
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }
}
