/*
 * Shows ETF reports as a vertical timeline of rows, each with a percentage change, a dot image, a
 * date and a total value. The adapter keeps its own list of reports: the constructor and
 * setReports copy the caller's elements into it, and setReports also triggers a redraw. getView
 * reuses rows through a holder kept in the view's tag. It colours the change text and picks the
 * dot by the sign of the change, and hides the first dot text view on the first row and the second
 * on the last row.
 */
package me.gold.day.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.ETFReport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class EtfReportAdapter extends BaseAdapter {
	private Context context;  
	private LayoutInflater inflater;
	/**
	 * Holds copies of the references passed in, so later changes to the caller's list are not seen
	 * until setReports is called again.
	 */
	private List<ETFReport> reports = new ArrayList<ETFReport>();

	public EtfReportAdapter(Context context,List<ETFReport> reports) {
		this.context = context;
		if(reports!=null){
			this.reports.addAll(reports);
		}
		inflater = LayoutInflater.from(this.context);
	}
        public Object getItem(int position)
         {
           return getReport(position);
         }
	/**
	 * Replaces the whole contents; a null argument leaves the list empty rather than failing.
	 */
	public void setReports(List<ETFReport> reports) {
		this.reports.clear();
		if(reports!=null){
			this.reports.addAll(reports);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return this.reports.size();
	}

	public ETFReport getReport(int position) {
		return reports.get(position);
	}

	/**
	 * 日期格式
	 */
	String datePattern = "MM-dd";

	/**
	 * Row ids are just positions, so they carry no identity across data changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EtfViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(AppResourceIds.LayoutRes.item_etf_report, parent, false);
			holder = new EtfViewHolder();
			holder.changeTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.change_tv);
			holder.dateTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.date_tv);
			holder.dot01Tv = (TextView) convertView.findViewById(AppResourceIds.IdRes.dot01tv);
			holder.dot02Tv = (TextView) convertView.findViewById(AppResourceIds.IdRes.dot02tv);
			holder.valueTv = (TextView) convertView.findViewById(AppResourceIds.IdRes.value_tv);
			holder.dotImage = (ImageView) convertView.findViewById(AppResourceIds.IdRes.dotimg);
			convertView.setTag(holder);
		} else {
			holder = (EtfViewHolder) convertView.getTag();
		}
		
		// Both dot views are reset to visible first, because a recycled row may have been hidden
		// while it was shown as the first or last row.
		if(holder.dot01Tv!=null)
	         holder.dot01Tv.setVisibility(View.VISIBLE);
	       if(holder.dot02Tv!=null){
	             holder.dot02Tv.setVisibility(View.VISIBLE);
	       }

	       // With a single report, position 0 is also the last position, but the else-if means
	       // only dot01Tv is hidden.
	       if(position== 0){
	              if(holder.dot01Tv != null)
	                       holder.dot01Tv.setVisibility(View.INVISIBLE);
	              else holder.dot01Tv.setVisibility(View.VISIBLE);
	       }
	       else if(position == getCount()-1)
	       {
	             if(holder.dot02Tv != null)
	                  holder.dot02Tv.setVisibility(View.INVISIBLE);
	             else holder.dot02Tv.setVisibility(View.VISIBLE);
	       }
		ETFReport report = reports.get(position);

		
		try {
                        // A change of exactly zero shows "0%" with the neutral colour and the
                        // normal dot.
                        if(report.getChange() == 0)
                        {
                                           holder.changeTv .setText("0%");
                                         holder.changeTv.setTextColor(context.getResources().getColor(AppResourceIds.ColorRes.color_opt_eq));
	                                  holder.dotImage.setImageDrawable(context.getResources().getDrawable(AppResourceIds.DrawableRes.etf_dot_normal));
                        }
                        else if(report.getChange()<0)
                        {
                             // The change is a fraction scaled to a percentage and rounded half-up
                             // to two places. For example, -0.01234 becomes -1.234, then "-1.23%".
                             // BigDecimal's own text supplies the minus sign.
                             BigDecimal bd = new BigDecimal(report.getChange()*100);
                             bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
                             holder.changeTv .setText(bd+"%");
                             holder.changeTv.setTextColor(context.getResources().getColor(AppResourceIds.ColorRes.color_opt_lt));
	                     holder.dotImage.setImageDrawable(context.getResources().getDrawable(AppResourceIds.DrawableRes.etf_dot_green));
                        }
                        else 
                        {
                            BigDecimal bd = new BigDecimal(report.getChange()*100);
                            bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
                            // Positive values get an explicit "+". For example, 0.012 becomes 1.20
                            // after setScale(2), giving "+1.20%".
                            holder.changeTv .setText("+"+bd+"%");
                             holder.changeTv.setTextColor(context.getResources().getColor(AppResourceIds.ColorRes.color_opt_gt));
                             holder.dotImage.setImageDrawable(context.getResources().getDrawable(AppResourceIds.DrawableRes.etf_dot_red));
                        }
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		String time = report.getTime();
		// A null or blank time leaves the date view untouched.
		if (time != null && time.trim().length() > 0) {
			try {
				holder.dateTv.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.valueTv.setText("总价值："+report.getVal());
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class EtfViewHolder {
		TextView spareTv;
		TextView changeTv;
		TextView dateTv;
		TextView valueTv;
		ImageView dotImage;
		TextView dot01Tv,dot02Tv;
	}
	
	
}
