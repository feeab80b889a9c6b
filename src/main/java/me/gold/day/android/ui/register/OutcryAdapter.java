/*
 * Feeds a list of trade call entries into rows built from teacher_suggest_data_layout, showing
 * each entry's direction, prices, point values, remark, time and metal name. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag, then fills each field straight from
 * the entry at that position. Every view is null-checked, so a layout missing some IDs still
 * renders the rest.
 */
package me.gold.day.android.ui.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrenor.day.res.R;

import java.util.Date;
import java.util.List;

import me.gold.day.android.entity.TeacherBean;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class OutcryAdapter extends BaseAdapter
{
	Context context=null;
	private LayoutInflater inflater;
	/**
	 * The list is held as given, not copied, so changes to the caller's list appear after
	 * notifyDataSetChanged.
	 */
	private List<TeacherBean.OutcryBean> items;

	public OutcryAdapter(Context context,List<TeacherBean.OutcryBean> items1)
	{
		this.items = items1;
		this.context=context;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as its id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// A new row is inflated only when no recycled view is offered; attachToRoot is false
		// because the list attaches the row itself.
		if (convertView == null)
		{

			convertView = inflater.inflate(
					R.layout.teacher_suggest_data_layout, parent,false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		}
		else
		{

			holder = (ViewHolder) convertView.getTag();
		}

		if (holder.remarkView != null)
		{
			// The trailing newline adds a blank line under the remark.
			holder.remarkView.setText("备注："+items.get(position).getRemark()+"\n");

		}

		if (holder.callTimeView != null)
		{
			String dateTime = "";
			// createTime is passed to the Date constructor and formatted to the minute; if
			// building or formatting throws, the time shows as empty instead of failing the row.
			try
			{
				Date d  = new Date(this.items.get(position).getCreateTime());
				dateTime = DateUtils.format(d, "yyyy-MM-dd HH:mm ");
				holder.callTimeView.setText(dateTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				dateTime = "";
				
				holder.callTimeView.setText(dateTime);
			}
		}

		if (holder.directionView != null)
		{
			
			// Operation 1 shows the buy label in color_opt_gt; any other value, including 0, shows
			// the sell label in color_opt_lt.
			if(this.items.get(position).getOperation()==1){
				holder.directionView.setText("买入");
				holder.directionView.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
			}else{
				holder.directionView.setText("卖出");
				holder.directionView.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
			}
			
		}
		
		if (holder.priceView != null)
		{
			// Each price and point field is passed to StringUtils.valueOrDefault with an
			// empty-string default.
			holder.priceView.setText(StringUtils.valueOrDefault(items.get(position).getOperationPrice(), ""));
		}
		if (holder.stopProfitView != null)
		{
			holder.stopProfitView.setText(StringUtils.valueOrDefault(items.get(position).getStopProfitPrice(), ""));
		}
		if (holder.stopPriceView != null)
		{
			holder.stopPriceView.setText(StringUtils.valueOrDefault(items.get(position).getStopLossPrice(), ""));
		}
		if (holder.profitValueView != null)
		{
			holder.profitValueView.setText(StringUtils.valueOrDefault(items.get(position).getProfitPoints(), ""));
		}
		if (holder.profitCountView != null)
		{
			holder.profitCountView.setText(StringUtils.valueOrDefault(items.get(position).getLossPoints(), ""));
		}
		if (holder.titleView != null)
		{
			holder.titleView.setText(StringUtils.valueOrDefault(items.get(position).getMetalName(), ""));
		}


		return convertView;

	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
	 */
	private class ViewHolder
	{
		TextView directionView;
		TextView priceView;
		TextView stopProfitView;
		TextView stopPriceView;
		TextView profitValueView;
		TextView profitCountView;
		TextView remarkView;
		TextView callTimeView;
		TextView titleView;

		public ViewHolder(View convertView)
		{
			directionView = (TextView) convertView
					.findViewById(R.id.news_direction);
			
			priceView = (TextView) convertView
					.findViewById(R.id.news_price);
			stopProfitView = (TextView) convertView
					.findViewById(R.id.news_price_stop_profit);
			stopPriceView = (TextView) convertView
					.findViewById(R.id.news_price_stop);
			profitValueView = (TextView) convertView
					.findViewById(R.id.news_profit_value);
			profitCountView = (TextView) convertView
					.findViewById(R.id.news_profit_count);
			remarkView = (TextView) convertView.findViewById(R.id.suggest_contents);
			callTimeView = (TextView) convertView.findViewById(R.id.news_call_time);
			titleView = (TextView) convertView.findViewById(R.id.teacher_title);
		}
	}

}
