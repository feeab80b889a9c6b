/*
 * Fetches text through HttpRequester.get and parses it with Gson: getOilNews and getHeadlineNews
 * share loadNews and differ only in the url the caller passes, while fetchNewsDetail parses a
 * single NewInfoBean.
 */
package cn.calrenor.day.util;

import android.content.Context;

import cn.calrenor.day.entity.NewInfoBean;
import cn.calrenor.day.entity.NewsInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * Loads the headline and oil news lists (a JSON array of NewsInfo) and one article from the news
 * API. Each call answers null when the request fails.
 */
public class LoadingHelper {

    private final Context context;

    public LoadingHelper(Context context) {
        this.context = context;
    }

    public List<NewsInfo> getOilNews(String url) {
        return loadNews(url);
    }

    public List<NewsInfo> getHeadlineNews(String url) {
        return loadNews(url);
    }

    public NewInfoBean fetchNewsDetail(String url) {
        String json = HttpRequester.get(context, url);
        // Text that is not the expected JSON makes Gson throw JsonSyntaxException, which reaches
        // the caller instead of becoming null.
        return json == null ? null : new Gson().fromJson(json, NewInfoBean.class);
    }

    private List<NewsInfo> loadNews(String url) {
        String json = HttpRequester.get(context, url);
        // The anonymous TypeToken subclass keeps List<NewsInfo> at run time, so the elements come
        // out as NewsInfo; an empty text body makes Gson return null as well.
        return json == null ? null : new Gson().<List<NewsInfo>>fromJson(json, new TypeToken<List<NewsInfo>>() {
        }.getType());
    }
}
