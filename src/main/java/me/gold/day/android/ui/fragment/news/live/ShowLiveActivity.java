/*
 * Shows one live message in detail. onCreate inflates the layout, findViews looks up the title,
 * time and content views, and then loadDetail fills them from the intent extras "title", "time"
 * and "content". findViews must run first, because loadDetail skips any view that is still null.
 * The time extra is read as epoch milliseconds, and the content goes through ContentHelper.toHtml
 * before Html.fromHtml renders it.
 */
package me.gold.day.android.ui.fragment.news.live;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import java.util.Date;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * 显示直播消息详情
 * 
 */
public class ShowLiveActivity extends BaseActivity {

    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.show_live_info);
        findViews();
        loadDetail();
    }

    private void loadDetail() {
        Bundle bundle = this.getIntent().getExtras();
        String time = bundle.getString("time");
        String content = bundle.getString("content");
        // The title is read straight from the intent, while time and content come from its extras
        // bundle.
        String title = this.getIntent().getStringExtra("title");
        setAppCommonTitle("新闻详情");
        if (titleView != null) {
            // A missing title is shown as empty text rather than passed on as null.
            String newTitle = StringUtils.valueOrDefault(title, "");
            titleView.setText(newTitle);
        }
        if (timeView != null) {
            // A missing or blank time hides the time row entirely instead of showing an empty
            // label.
            if (time == null || time.trim().length() == 0) {
                timeView.setVisibility(View.GONE);
            } else {
                try {
                    // Non-numeric text such as "abc" throws here, and the catch below hides the
                    // row.
                    long timeNum = Long.parseLong(time);
                    Date timeDate = new Date(timeNum);
                    String timeStr = DateUtils.format(timeDate,
                            "yyyy-MM-dd HH:mm:ss");
                    timeView.setText(timeStr);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    timeView.setVisibility(View.GONE);
                }
            }
        }
        if (contentView != null) {
            String newContent = ContentHelper.toHtml(content);
            // If toHtml yields null, it becomes "" so that Html.fromHtml always gets a string.
            newContent = StringUtils.valueOrDefault(newContent, "");
            contentView.setText(Html.fromHtml(newContent));
        }
    }

    private void findViews() {
        titleView = (TextView) findViewById(AppResourceIds.IdRes.tv_title);
        timeView = (TextView) findViewById(AppResourceIds.IdRes.tv_time);
        contentView = (TextView) findViewById(AppResourceIds.IdRes.tv_content);
    }
}
