/*
 * Shows live-room trade calls. Each row lists the call title, instrument, buy or sell direction
 * with icon and color, entry price, take-profit and stop-loss prices and points, remark, time,
 * comment count and a support toggle. Rows reuse a ViewHolder cached in the view's tag, and
 * bindRow fills them from a CallList bean. A support tap goes through SupportClickListener to
 * toggleSupport, whose CallSupportResultListener updates the bean and calls notifyDataSetChanged.
 * The adapter-wide tipVisible flag decides whether rows show their tip text, and refresh replaces
 * or appends rows in the shared list.
 */
package me.gold.day.android.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.login.ProfileLoader;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.entity.CallList;

/**
 * 直播室 -- 报单页面   适配器
 */
public class CallListAdapter extends ArrayAdapter<CallList>
{
    Context context;
    /**
     * Same list object handed to the ArrayAdapter constructor, so refresh edits it in place.
     */
    List<CallList> items;
    /**
     * One flag for all rows, not per item; it defaults to showing the tip.
     */
    boolean tipVisible = true;

    public CallListAdapter(Context context, int coonViewResourceId, List<CallList> items)
    {
        super(context, coonViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    /**
     * Only stores the flag; rows already on screen pick it up at their next bind, for example
     * after refresh or notifyDataSetChanged.
     */
    public void setTipVisible(boolean tipVisibleaffirm){
        this.tipVisible = tipVisibleaffirm;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder = null;
        
        // Children are looked up only when a view is first inflated; recycled views bring their
        // holder in the tag.
        if (view == null) {
            view = View.inflate(context, AppResourceIds.LayoutRes.header_call_list, null);
            
            holder = new ViewHolder();
            holder.tip            = (TextView)view.findViewById(AppResourceIds.IdRes.news_call_tip);
            holder.number         = (TextView)view.findViewById(AppResourceIds.IdRes.news_call_number);
            holder.name           = (TextView)view.findViewById(AppResourceIds.IdRes.news_call_name);
            holder.type           = (TextView)view.findViewById(AppResourceIds.IdRes.news_name_type);
            holder.direction      = (TextView)view.findViewById(AppResourceIds.IdRes.news_direction);
            holder.price          = (TextView)view.findViewById(AppResourceIds.IdRes.news_price);

            holder.stopProfitPrice= (TextView)view.findViewById(AppResourceIds.IdRes.news_price_stop_profit);//止盈价格
            holder.profitPoints   = (TextView)view.findViewById(AppResourceIds.IdRes.news_profit_value);//止盈点数
            holder.stopLossPrice  = (TextView)view.findViewById(AppResourceIds.IdRes.news_price_stop);//止损价格
            holder.lossPoints     = (TextView)view.findViewById(AppResourceIds.IdRes.news_profit_count);//止损点数

            holder.remark         = (TextView)view.findViewById(AppResourceIds.IdRes.news_call_note);
            holder.time           = (TextView)view.findViewById(AppResourceIds.IdRes.news_call_time);
            holder.commentNum     = (CheckedTextView) view.findViewById(AppResourceIds.IdRes.news_call_note_number);
            holder.supportNum     = (CheckedTextView) view.findViewById(AppResourceIds.IdRes.news_call_support_number);
            holder.operateIcon    = (ImageView)view.findViewById(AppResourceIds.IdRes.img_operate);//判断买多空的标签
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        CallList bean = items.get(position);
        bindRow(holder,bean,position);
        
        return view;
    }
    
    /**
     * 绑定ui和数据
     * @param holder
     * @param bean
     */
    void bindRow(ViewHolder holder, final CallList bean, final int position){


        if (holder.number != null){
            //操作号
            holder.number.setText(StringUtils.valueOrDefault(bean.getTitle(),""));
        }

        if (holder.time != null){
            //操作时间
            try{
                holder.time.setText(DateUtils.format(new Date(bean.getCreateTime()),"yyyy-MM-dd HH:mm"));
            }
            catch (Exception e){
                e.printStackTrace();
                holder.time.setText("");
            }
        }
        // Both the type and name views show the metal name.
        if (holder.type != null){
            //品种
            holder.type.setText(StringUtils.valueOrDefault(bean.getMetalName(),""));
        }

        if (holder.name != null){
            //品种
            holder.name.setText(StringUtils.valueOrDefault(bean.getMetalName(),""));
        }

        // Operation code 1 means buy: text 买入, color color_opt_gt and icon ic_call_more. Any other
        // code, for example 0 or 2, gives 卖出, color_opt_lt and ic_call_less. The icon is updated
        // only when the direction view exists.
        if (holder.direction != null){
            //操作，1 买入，其余卖出
            if (bean.getOperation() == 1){
                holder.direction.setText("买入");
                holder.direction.setTextColor(context.getResources().getColor(AppResourceIds.ColorRes.color_opt_gt));
                holder.operateIcon.setImageDrawable(getContext().getResources().getDrawable(AppResourceIds.DrawableRes.ic_call_more));
            }
            else{
                holder.direction.setText("卖出");
                holder.direction.setTextColor(context.getResources().getColor(AppResourceIds.ColorRes.color_opt_lt));
                holder.operateIcon.setImageDrawable(getContext().getResources().getDrawable(AppResourceIds.DrawableRes.ic_call_less));
            }
        }

        // Set on every bind, so recycled rows always match the current flag.
        if(tipVisible){
            holder.tip.setVisibility(View.VISIBLE);
        }else{
            holder.tip.setVisibility(View.GONE);
        }


        // The entry and take-profit prices fall back to empty text, while the stop-loss price and
        // both point values fall back to "0".
        if (holder.price != null){
            //操作价格
            holder.price.setText(StringUtils.valueOrDefault(bean.getOperationPrice(),""));
        }

        if (holder.stopProfitPrice != null){
            //止盈价格
            holder.stopProfitPrice.setText(StringUtils.valueOrDefault(bean.getStopProfitPrice(),""));
        }

        if (holder.profitPoints != null){
            //止盈点数
            holder.profitPoints.setText(StringUtils.valueOrDefault(bean.getProfitPoints(),"0"));
        }

        if (holder.stopLossPrice != null){
            //止损价格
            holder.stopLossPrice.setText(StringUtils.valueOrDefault(bean.getStopLossPrice(),"0"));
        }


        if (holder.commentNum != null){
            //评论数目
            holder.commentNum.setText(String.valueOf(bean.getCommentNum()));

            // Each bind attaches a fresh comment listener bound to this adapter.
            holder.commentNum.setOnClickListener(new CommentClickListener(this));
        }
        
        // Shows the support count and checks the view when the current user has supported this
        // call. The listener is rebuilt on each bind so it targets this row's bean.
        if (holder.supportNum != null){
            holder.supportNum.setText(String.valueOf(bean.getCommentSupportNum()));
            holder.supportNum.setChecked(bean.isCommentSupportFlag());
            
            holder.supportNum.setOnClickListener(new SupportClickListener(this,bean));
        }

        if (holder.lossPoints != null){
            //止损点数
            holder.lossPoints.setText(StringUtils.valueOrDefault(bean.getLossPoints(),"0"));
        }

        // The remark is shown after a fixed "备注: " prefix.
        if (holder.remark != null){
            //备注
            holder.remark.setText("备注: " + bean.getRemark());
        }

    }
    
    
    /**
     * 点赞
     * @param callList
     */
    public void toggleSupport(CallList callList){
        // Runs a ProfileLoader keyed by the call's outcry id. The bean is changed only in
        // CallSupportResultListener once a successful result arrives.
        ProfileLoader profileLoader = new ProfileLoader(context,callList.getOutcryId());
        profileLoader.setCallback(new CallSupportResultListener(this,callList));
        profileLoader.execute();
    }
    
    
    
    class ViewHolder{
        TextView  tip;
        TextView  number;
        TextView  name;
        TextView  type;
        TextView  direction;
        TextView  price;

        TextView  stopProfitPrice;//止盈价格
        TextView  profitPoints;//止盈点数
        TextView  stopLossPrice;//止损价格
        TextView  lossPoints;//止损点数

        TextView  remark;
        TextView  time;
        CheckedTextView commentNum;
        CheckedTextView supportNum;
        ImageView operateIcon;//判断买多空的标签
    }


    /**
     * With refresh true the rows are replaced; with false they are appended. A null list adds
     * nothing, so refresh(null, true) empties the list. notifyDataSetChanged always follows.
     */
    public void refresh(List<CallList> callList, boolean refresh){
        if(refresh){
            items.clear();
        }
        if(callList != null){
            items.addAll(callList);
        }
        notifyDataSetChanged();
    }
    
}
