/*
 * Binds financial calendar events to rows showing time, content, an impact label, three values and
 * two remote icons. getView inflates a row once per recycled view, caches its children in a
 * ViewHolder kept in the tag, and then bindRow copies the bean's fields in. The impact label is
 * styled from two parallel resource arrays indexed by the bean's color code. Flag and importance
 * images are loaded by URI through the shared ImageLoader.
 */
package me.gold.day.android.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.entity.CalendarBean;

/**
 * 财经日历Fragment 
 * 适配器
 */
public class CalendarAdapter extends ArrayAdapter<CalendarBean>
{
    Context context;
    List<CalendarBean> items;
    ImageLoader imageLoader;
    /**
     * colorIds and backgroundIds are parallel: index i gives the text color and the stroke
     * background for the same code, so both arrays must keep the same length and order.
     */
    private int colorIds[] = {AppResourceIds.ColorRes.grid_border,AppResourceIds.ColorRes.mtab_indicator_selected,AppResourceIds.ColorRes.color_opt_gt,AppResourceIds.ColorRes.color_opt_lt};
    private int backgroundIds [] = {AppResourceIds.DrawableRes.btn_grey_stroke_bg,AppResourceIds.DrawableRes.btn_yellow_stroke_bg,AppResourceIds.DrawableRes.btn_red_stroke_bg,AppResourceIds.DrawableRes.btn_green_stroke_bg};

    public CalendarAdapter(Context context, int coonViewResourceId, List<CalendarBean> items)
    {
        super(context, coonViewResourceId, items);
        this.items = items;
        this.context = context;
        // Shared singleton loader; calls here pass no display options, so its default options
        // apply.
        imageLoader = ImageLoader.getInstance();
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder = null;
        
        // Inflate and look up children only for a new view; a recycled one brings its holder in
        // the tag.
        if (view == null) {
            view = View.inflate(context, AppResourceIds.LayoutRes.item_news_data, null);
            
            holder = new ViewHolder();
            holder.timeText       = (TextView)view.findViewById(AppResourceIds.IdRes.news_time);
            holder.flagIcon       = (ImageView)view.findViewById(AppResourceIds.IdRes.img_contry);
            holder.importanceIcon = (ImageView)view.findViewById(AppResourceIds.IdRes.img_import);
            holder.contentText    = (TextView)view.findViewById(AppResourceIds.IdRes.news_title);
            holder.influenceText   = (TextView)view.findViewById(AppResourceIds.IdRes.txt_title_left);
            holder.fontValueText  = (TextView)view.findViewById(AppResourceIds.IdRes.news_value_for);
            holder.forecastText   = (TextView)view.findViewById(AppResourceIds.IdRes.news_value_expected);
            holder.publishText    = (TextView)view.findViewById(AppResourceIds.IdRes.news_value_now);
            holder.ratingBar      = (RatingBar)view.findViewById(AppResourceIds.IdRes.ratingbar);
 
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        CalendarBean bean = items.get(position);
        bindRow(holder,bean,position);
        
        return view;
    }
    
    /**
     * 绑定ui和数据
     * @param holder
     * @param bean
     */
    void bindRow(ViewHolder holder, final CalendarBean bean, final int position){
        
        if (holder.timeText != null){
            //时间
          	holder.timeText.setText(bean.getFinanceTime());

        }
        
        if (holder.contentText != null){
            //内容
            holder.contentText.setText(bean.getFinanceContent());
        }
        
        if (holder.influenceText != null){
            //影响
        	if(!"---".equals(bean.getInfluence())){
        		holder.influenceText.setVisibility(View.VISIBLE);
        		holder.influenceText.setText(bean.getInfluence());
        		
        		// Codes 0 to 3 pick a matching color and background; for example, code 2 uses
        		// color_opt_gt with btn_red_stroke_bg. A code of 4 or more skips styling, so the
        		// label keeps the color and background it last had.
        		if(bean.getFinanceColor() < colorIds.length){
        			holder.influenceText.setTextColor(context.getResources().getColor(colorIds[bean.getFinanceColor()]));
        			holder.influenceText.setBackgroundResource(backgroundIds[bean.getFinanceColor()]);
        		}
        	}else{
        		holder.influenceText.setVisibility(View.GONE);
        	}
        }
        
        if (holder.fontValueText != null){
            //预览值
            holder.fontValueText.setText(bean.getFontValue());
        }
        
        if (holder.forecastText != null){
            //预测
            holder.forecastText.setText(bean.getForecastValue());
        }
        
        if (holder.publishText != null){
            //发布值
            holder.publishText.setText(bean.getPublishValue());
        }
        
        if (holder.flagIcon != null){
            //国家标识
            imageLoader.displayImage(bean.getNationalFlag(), holder.flagIcon);
        }

        if(holder.importanceIcon != null){
            //重要程度
        	imageLoader.displayImage(bean.getImportance(), holder.importanceIcon);
        }

    }
    
    class ViewHolder{
        TextView  timeText;
        ImageView  importanceIcon;
        ImageView flagIcon;
        TextView  contentText;
        TextView  influenceText;
        TextView  fontValueText;
        TextView  forecastText;
        TextView  publishText;
        RatingBar ratingBar;
    }
    
}
