/*
 * Shows one expert article: the title and author passed in the extras appear at once, DetailTask
 * then fetches the full article by id off the UI thread, and showArticle fills the title, the info
 * line and the web view. A script appended to the article's HTML hooks every picture to a JsObject
 * bridge, which hands the tapped picture's address to JsImageCallback for the zoomed view.
 */
package me.gold.day.android.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import cn.calrenor.day.entity.DetailStrategy;
import cn.calrenor.day.exception.DayException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.StrategyService;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.tools.JsObject;

/**
 * One expert article (extras "id", "title", "author"): the title, author and date over the
 * article's page, loaded by id; a tapped picture opens zoomed.
 */
public class CopyDetailStrategyActivity extends BaseActivity {

    /** Hands each picture's tap to the page's jsObject. */
    static final String OPEN_IMAGES = "<script>var images = document.getElementsByTagName('img');"
            + "for (var i = 0; i < images.length; i++) { images[i].onclick = function() { window.jsObject.openImage(this.src); }; }"
            + "</script>";

    TextView titleView;
    TextView infoView;
    WebView bodyView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_copy_detail_strategy);
        setAppCommonTitle("专家攻略");
        titleView = (TextView) findViewById(AppResourceIds.IdRes.strategy_title);
        infoView = (TextView) findViewById(AppResourceIds.IdRes.strategy_info);
        bodyView = (WebView) findViewById(AppResourceIds.IdRes.strategy_body);
        // JavaScript has to be on, or the appended OPEN_IMAGES script never runs and tapping a
        // picture does nothing.
        bodyView.getSettings().setJavaScriptEnabled(true);
        // a tapped picture of the article opens zoomed (JsImageCallback)
        bodyView.addJavascriptInterface(new JsObject(new JsImageCallback(this)), "jsObject");
        // The title and author from the extras fill the screen while the article loads;
        // showArticle overwrites them once it arrives.
        titleView.setText(getIntent().getStringExtra("title"));
        infoView.setText(getIntent().getStringExtra("author"));
        // Loading happens on a background thread; an empty or missing id gives the failure toast
        // without any request.
        new DetailTask(this).execute(getIntent().getStringExtra("id"));
    }

    void showArticle(DetailStrategy article) {
        // An empty title from the server keeps the title taken from the extras instead of blanking
        // it.
        if (!TextUtils.isEmpty(article.getArticle_title())) {
            titleView.setText(article.getArticle_title());
        }
        // The info line becomes the author, two spaces, then the date, replacing the bare author
        // from the extras.
        infoView.setText(article.getAuthor() + "  " + article.getArticle_date());
        // The script goes after the article's HTML so that, when it runs, every img element of the
        // article is already in the document.
        bodyView.loadDataWithBaseURL(null, article.getArticle_content() + OPEN_IMAGES, "text/html", "UTF-8", null);
    }

    static class DetailTask extends AsyncTask<String, Void, DetailStrategy> {
        final CopyDetailStrategyActivity activity;

        DetailTask(CopyDetailStrategyActivity activity) {
            this.activity = activity;
        }

        @Override
        protected DetailStrategy doInBackground(String... params) {
            try {
                // A null result stands for both an empty id and a failed request; onPostExecute
                // shows the same failure toast for either.
                return TextUtils.isEmpty(params[0]) ? null : new StrategyService(activity).fetchStrategyDetail(params[0]);
            } catch (DayException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(DetailStrategy article) {
            if (article == null) {
                activity.showCusToast("加载数据失败");
            } else {
                activity.showArticle(article);
            }
        }
    }
}
