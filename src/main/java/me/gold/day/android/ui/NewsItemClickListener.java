/*
 * Handles row taps in the product detail list. Row 0 switches the chart to landscape. Rows from 2
 * on, while tabIndex is 0, open the news item at position minus 2 in the screen ActivityRouter
 * maps its type to, after recording click statistics. Type 4 items need a logged-in user,
 * otherwise the login overlay opens. Type 6 items open by URL, and other types open by id. Row 1
 * and tab 1 rows do nothing.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.view.view.UnionCandleStickChart;

import me.gold.day.android.adapter.ActivityRouter;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final ProductDetailActivity activity;

    NewsItemClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        if (position == 0) {
            // A tap while already landscape does nothing. Click "1004" records realTitle, falling
            // back to the product title. The flags are set before requesting landscape.
            if (Configuration.ORIENTATION_LANDSCAPE != this.activity.getResources().getConfiguration().orientation) {
                StatisticsUtils.recordClick(this.activity.context, "1004", this.activity.realTitle == null ? this.activity.product.getTitle() : this.activity.realTitle);
                this.activity.landscape = true;
                UnionCandleStickChart.popupShowing = false;
                this.activity.yType = 4;
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (position >= 2 && this.activity.tabIndex == 0) {
            // Rows 0 and 1 are not news, so position 2 maps to news index 0; for example, tapping
            // position 5 asks for news item 3.
            MainNewsInfo mainNewsInfo = this.activity.quoteAdapter.getNewsItem(position - 2);
            // A null item ends the tap with no statistics recorded and no screen opened.
            if (mainNewsInfo != null) {
                int type = mainNewsInfo.getType();
                // Click 1008 and the labelled Umeng event are recorded for every news type before
                // the type decides the route.
                StatisticsUtils.recordClick(this.activity.context, "1008");
                UmengStats.onEventWithLabel(this.activity.context, this.activity.context.getResources().getString(AppResourceIds.ResString.umeng_product_detail_main_news_click), mainNewsInfo.getTypeName());
                if (type == 4) {
                    // The professional-click event is logged for type 4 before login is checked,
                    // so logged-out taps are counted too.
                    UmengStats.onEvent(this.activity.context, this.activity.context.getResources().getString(AppResourceIds.ResString.umeng_professional_click));
                    if (new UserDao(this.activity.context).isLoggedIn()) {
                        // The routed screen gets author, id, title and type extras, with the id
                        // and type turned into strings.
                        Intent intent2 = new Intent();
                        intent2.setClassName(this.activity.context, ActivityRouter.getActivityClassName(type));
                        intent2.putExtra("author", StringUtils.valueOrDefault(mainNewsInfo.getAuthor(), ""));
                        intent2.putExtra("id", mainNewsInfo.getId() + "");
                        intent2.putExtra("title", StringUtils.valueOrDefault(mainNewsInfo.getTitle(), ""));
                        intent2.putExtra("type", type + "");
                        this.activity.startActivity(intent2);
                        // The article click is recorded only for the logged-in path, after the
                        // screen starts.
                        NewsDataHelper.recordArticleClick(this.activity.context, ProductDetailActivity.TAG, mainNewsInfo);
                    } else {
                        // Logged-out users get the unlogged event and LoginFloatActivity instead
                        // of the article.
                        UmengStats.onEvent(this.activity.context, this.activity.context.getResources().getString(AppResourceIds.ResString.umeng_professional_click_unlogin));
                        intent = new Intent(this.activity.context, LoginFloatActivity.class);
                        this.activity.context.startActivity(intent);
                    }
                } else if (type == 6) {
                    // Type 6 passes url and isNewest true in place of an id.
                    intent = new Intent();
                    intent.setClassName(this.activity.context, ActivityRouter.getActivityClassName(type));
                    intent.putExtra("title", StringUtils.valueOrDefault(mainNewsInfo.getTitle(), ""));
                    intent.putExtra("url", StringUtils.valueOrDefault(mainNewsInfo.getUrl(), ""));
                    intent.putExtra("isNewest", true);
                    intent.putExtra("type", type + "");
                    this.activity.startActivity(intent);
                } else {
                    // All other types pass id, title and type.
                    intent = new Intent();
                    intent.setClassName(this.activity.context, ActivityRouter.getActivityClassName(type));
                    intent.putExtra("id", mainNewsInfo.getId() + "");
                    intent.putExtra("title", StringUtils.valueOrDefault(mainNewsInfo.getTitle(), ""));
                    intent.putExtra("type", type + "");
                    this.activity.startActivity(intent);
                }
            }
        } else if (position >= 2 && this.activity.tabIndex == 1) {
        }
    }
}
