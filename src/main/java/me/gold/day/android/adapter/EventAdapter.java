/*
 * Shows event items as rows with a title, a date, a summary and an image loaded through Universal
 * Image Loader. The constructor copies the given events, keeps the caller's ImageLoader and builds
 * the display options once. setEvents then appends to or replaces the list and redraws. getView
 * reuses rows through a tagged holder and reduces each event's full timestamp string to its date
 * part.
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
import cn.calrenor.day.entity.EventInfo;
import cn.calrenor.day.util.DensityUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;

/**
 * 活动资讯
 */
public class EventAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<EventInfo> events = new ArrayList<EventInfo>();
	private ImageLoader imageLoader;//加载图片
	/**
	 * Parsing pattern for the timestamp strings stored on each event.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//日期格式
	/**
	 * Output pattern, so only the year, month and day reach the row.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//日期格式
	public EventAdapter(Context context,List<EventInfo> events,ImageLoader imageLoader) {
		this.context = context;
		if(events!=null){
			this.events.addAll(events);
		}
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		
		// getView passes displayOptions to every image request, so the options are built here
		// before any row can be bound.
		initOptions();
	}
        public Object getItem(int position)
         {
           return getEvent(position);
         }
	private DisplayImageOptions displayOptions;
	/**
	 * Builds options from the default live-room image (called with true) and a 5dp value converted
	 * to pixels for the current screen density.
	 */
	public void initOptions(){
		displayOptions = ImageOptionsFactory.createOptions(this.context, 
				LiveRoomUtils.getDefaultImage(this.context, true),
				DensityUtils.dip2px(context, 5));
	}
	/**
	 * With needClear false the new events are appended after the existing ones; with true they
	 * replace them. A null list only triggers a redraw.
	 */
	public void setEvents(List<EventInfo> events, boolean needClear) {
		if(needClear){
			this.events.clear();
		}
		if(events!=null){
			this.events.addAll(events);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return this.events.size();
	}

	public EventInfo getEvent(int position){
		return events.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EventViewHolder holder = null;
		if (null == convertView) {
			// Inflating with a null parent means the layout root's own layout parameters from XML
			// are not applied.
			convertView = inflater.inflate(AppResourceIds.LayoutRes.item_event_info, null);
			holder = new EventViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(AppResourceIds.IdRes.img);
			holder.titleTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.title);
			holder.timeTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.time);
			holder.descTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.desc);
			convertView.setTag(holder);
		} else {
			holder = (EventViewHolder) convertView.getTag();
		}
		
		EventInfo event = events.get(position);
		holder.titleTv.setText(event.getTitle());
		
		try {
			// A string in "yyyy-MM-dd HH:mm:ss" form is parsed and re-printed as "yyyy-MM-dd". A
			// null or unparsable value throws, is logged, and leaves the time view as it was.
			holder.timeTv.setText(dateFormat.format(timeFormat.parse(event.getAdd_time())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.descTv.setText(event.getSummary());
		// The loader handles fetching and caching, and binds the result to this image view with
		// the shared options.
		imageLoader.displayImage(event.getImage_url(), holder.imageView,displayOptions);
		return convertView;
	}

	class EventViewHolder {
		ImageView imageView;
		TextView titleTv; 
		TextView timeTv; 
		TextView descTv; 
	}
	
	
}
