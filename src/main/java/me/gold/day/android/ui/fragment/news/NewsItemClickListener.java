package me.gold.day.android.ui.fragment.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.NewsInfo;

import me.gold.day.android.ui.ShowNewsActivity;

/**
 * Opens the tapped news item. Positions for which the adapter returns null are ignored.
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
final MacroHotFragment f;
	
	NewsItemClickListener(MacroHotFragment f) {
		super();
		this.f = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		NewsInfo news = f.adapter.getNews(position);
		if(news != null) {
			Intent intent = new Intent(f.getActivity(), ShowNewsActivity.class);
			String nid = "" + news.getNid();
			intent.putExtra("id", nid);
			String title = news.getNode_title();
			intent.putExtra("title", title);
			String url = news.getFile_managed_file_usage_uri();
			intent.putExtra("url", url);
			// The "{ids}" placeholder is passed on unfilled.
			intent.putExtra("api", detailApi(f.getActivity()));
			f.startActivity(intent);
		}
		
	}

	/**
	 * The article API of the news feed (also the slides'). Uses the same app-type check as the
	 * list, so the detail API matches the feed.
	 */
	static String detailApi(Context context) {
		int type = AppConfig.getInstance(context).getSourceId();
		if(type == 9) {
			return "http://mobile.newsapi.example/news/oil/{ids}";
		}else {
			return "http://mobile.newsapi.example/news/headline/{ids}";
		}
	}

}
