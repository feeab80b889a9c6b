/*
 * Shows one news article. The title and list image from the intent appear at once; then
 * ArticleTask, a NewsDetailTask built from the id and api extras, loads the article and calls
 * showArticle with it. showArticle replaces the title only when the article has one, sets the time
 * and loads the HTML body into the WebView.
 */
package me.gold.day.android.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.entity.NewInfoBean;
import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.login.NewsDetailTask;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;

/**
 * One headline or oil news article. Extras: "id", "title", "url" (the list's image) and "api",
 * the detail URL with "{ids}" where the id goes.
 */
public class ShowNewsActivity extends BaseActivity {

    TextView titleView;
    TextView timeView;
    WebView bodyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_show_news);
        String title = getIntent().getStringExtra("title");
        setAppCommonTitle(title);
        titleView = (TextView) findViewById(AppResourceIds.IdRes.news_detail_title);
        timeView = (TextView) findViewById(AppResourceIds.IdRes.news_detail_time);
        bodyView = (WebView) findViewById(AppResourceIds.IdRes.news_detail_body);
        titleView.setText(title);
        String image = getIntent().getStringExtra("url");
        // Without an image extra, the image view keeps its layout default.
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().displayImage(image,
                    (ImageView) findViewById(AppResourceIds.IdRes.news_detail_image),
                    ImageOptionsFactory.createOptions(this, LiveRoomUtils.getDefaultImage(this, true)));
        }
        // Started after the views are bound, since showArticle uses them.
        new ArticleTask(this).execute();
    }

    void showArticle(NewInfoBean article) {
        if (!TextUtils.isEmpty(article.getNode_title())) {
            titleView.setText(article.getNode_title());
        }
        timeView.setText(article.getCreateTime());
        // With a null base URL, relative links in the body have no base to resolve against.
        bodyView.loadDataWithBaseURL(null, article.getBody(), "text/html", "UTF-8", null);
    }

    /** Loads the article; code 30 (loaded) shows it, 20 (failed) was already told by a toast. */
    static class ArticleTask extends NewsDetailTask {
        final ShowNewsActivity activity;

        ArticleTask(ShowNewsActivity activity) {
            // The id and api extras are read here and handed to NewsDetailTask along with the
            // activity.
            super(activity.getIntent().getStringExtra("id"), activity, activity.getIntent().getStringExtra("api"));
            this.activity = activity;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Skipped once the activity is finishing, so a closing screen's views are not touched;
            // any other code returns false, unhandled.
            if (msg.what == 30 && !activity.isFinishing()) {
                activity.showArticle((NewInfoBean) msg.obj);
                return true;
            }
            return false;
        }
    }
}
