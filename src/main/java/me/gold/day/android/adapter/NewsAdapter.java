/*
 * Shows news items as rows with a title, a date and an icon loaded through the shared Universal
 * Image Loader instance. The constructor copies the given items and sets up the loader and display
 * options. setNews then replaces or appends items and redraws. getView reuses rows through a
 * tagged holder and prefers a ready-made time string, falling back to formatting a seconds
 * timestamp.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.NewsInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;

/**
* @Description 全球资讯
*/
public class NewsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<NewsInfo> news = new ArrayList<NewsInfo>();
	/**
	 * Formats fallback times in the device's default locale.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());	

	public NewsAdapter(Context context,List<NewsInfo> news) {
		this.context = context;
		if(news!=null){
			this.news.addAll(news);
		}
		this.inflater = LayoutInflater.from(context);
		initLoader(context);
	}
        public Object getItem(int position)
         {
           return getNews(position);
         }
	/**
	 * A true flag clears the list first, so the new items replace the old ones; false appends. A
	 * null list only triggers a redraw.
	 */
	public void setNews(List<NewsInfo> news, boolean addAll) {
		if(addAll){
			this.news.clear();
		}
		if(news!=null){
			this.news.addAll(news);
		}
		this.notifyDataSetChanged();
	}
	
	private DisplayImageOptions displayOptions;
	public void initLoader(Context context){
		this.imageLoader = ImageLoader.getInstance();
		// Default image chosen with false, unlike EventAdapter, and without a pixel size argument.
		displayOptions = ImageOptionsFactory.createOptions(
				context, LiveRoomUtils.getDefaultImage(context, false));
	}
	
	public int getCount() {
		return this.news.size();
	}

	public NewsInfo getNews(int position){
		return news.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder = null;
		if (null == convertView) {
			// Inflated with a null parent, so the layout root's XML layout parameters are ignored.
			convertView = inflater.inflate(AppResourceIds.LayoutRes.item_global_news, null);
			holder = new NewsViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.title);
			holder.dateTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.date);
			holder.iconView = (ImageView) convertView.findViewById(AppResourceIds.IdRes.icon);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		NewsInfo info= news.get(position);
		holder.titleTv.setText(info.getNode_title());
		try {
			String time = info.getCreateTime(); 
			// A non-blank createTime string is shown verbatim. Otherwise node_created is read as
			// seconds; for example, 60 becomes 60000 ms before formatting.
			if(time!=null&&time.trim().length()>0){
				holder.dateTv.setText(time);
			}else{
				Date date1 = new Date(info.getNode_created() * 1000L);
				holder.dateTv.setText(dateFormat.format(date1));
			}
		} catch (Exception e) {
			// Any failure while setting the date is logged and leaves the date view as it was.
			e.printStackTrace();
		}
		String url = info.getFile_managed_file_usage_uri();
		imageLoader.displayImage(url, holder.iconView,displayOptions);
		return convertView;
	}

	class NewsViewHolder {
		TextView titleTv,dateTv;
		ImageView iconView;
	}
}
