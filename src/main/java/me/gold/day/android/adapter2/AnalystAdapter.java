/*
 * Renders analyst posts as list rows with avatar, author, publish time, summary, comment count and
 * a support toggle. getView inflates a row once, caches its child views in a ViewHolder stored as
 * the view's tag, and hands recycled rows straight to bindRow. Tapping the support count reaches
 * toggleSupport through a per-row click listener. The result listener then flips the bean's
 * support state and calls notifyDataSetChanged, which rebinds the rows. refresh either replaces or
 * appends to the same list given to the constructor.
 */
package me.gold.day.android.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.login.ProfileLoader;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * 分析师列表
 */
public class AnalystAdapter extends ArrayAdapter<AnalystView>
{
    Context context;
    /**
     * Same list object passed to the ArrayAdapter constructor, so changes made through it, as in
     * refresh, change what the adapter counts and shows.
     */
    List<AnalystView> items;
    private ImageLoader         imageLoader;
    /**
     * Built once with a person placeholder drawable and reused for every avatar load, so all rows
     * share one fallback image.
     */
    private DisplayImageOptions displayOptions;

    public AnalystAdapter(Context context, int coonViewResourceId, List<AnalystView> items)
    {
        super(context, coonViewResourceId, items);
        this.items = items;
        this.context = context;
        initImageLoader(context);
    }
    private void initImageLoader(Context context) {
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptionsFactory.createOptions(context, AppResourceIds.DrawableRes.liveroom_icon_person);
    }
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder holder = null;
        
        // A null convertView means there is no row to recycle, so the layout is inflated and each
        // child is looked up once; otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = View.inflate(context, AppResourceIds.LayoutRes.teacher_columns_adapter_layout, null);
            
            holder = new ViewHolder();
            holder.avatar      = (ImageView)view.findViewById(AppResourceIds.IdRes.teache_columns_circleimageview);
            holder.authorName  = (TextView)view.findViewById(AppResourceIds.IdRes.teache_columns_name);
            holder.timeText    = (TextView)view.findViewById(AppResourceIds.IdRes.teache_columns_time);
            holder.summaryText = (TextView)view.findViewById(AppResourceIds.IdRes.teache_columns_contents);
            holder.supportCheck = (CheckedTextView) view.findViewById(AppResourceIds.IdRes.news_call_support_number);//点赞
            holder.commentCount = (CheckedTextView) view.findViewById(AppResourceIds.IdRes.news_call_note_number);//评论
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        AnalystView bean = items.get(position);
        bindRow(holder,bean,position);
        
        return view;
    }
    
    /**
     * 绑定ui和数据
     * @param holder
     * @param analystView
     */
    void bindRow(ViewHolder holder, final AnalystView analystView, int position){
        
        // Each view is checked for null, so the same binder works with a layout that omits any of
        // these ids.
        if (holder.authorName != null){
            //作者
            holder.authorName.setText(StringUtils.valueOrDefault(analystView.getAuthor(),""));
        }
        // getCreateTime goes into new Date(long), so it is read as milliseconds since the epoch.
        if (holder.timeText != null){
            //发布时间
            holder.timeText.setText(DateUtils.format(new Date(analystView.getCreateTime()),"yyyy-MM-dd HH:mm"));
        }
        if (holder.summaryText != null){
            //摘要
            holder.summaryText.setText(StringUtils.valueOrDefault(analystView.getSummary(),""));
        }
        if (holder.commentCount != null){
            //评论数目
            holder.commentCount.setText(String.valueOf(analystView.getCommentCount()));
        }
        if (holder.supportCheck != null){
            //点赞
            holder.supportCheck.setText(String.valueOf(analystView.getSupportCount()));
            holder.supportCheck.setChecked(analystView.isCurrentUserSupport());
            // A new listener is attached on every bind, so a recycled view toggles the bean of the
            // row it now shows, not the one it showed before.
            holder.supportCheck.setOnClickListener(new AnalystSupportClickListener(this,analystView));
        }

        if(holder.avatar != null){
            String avatarUrl = analystView.getAvatarPic();

            // A null or empty URL still goes through the loader with a null URI, which replaces
            // any avatar a recycled view still holds with what the options supply for an empty
            // address.
            if(!TextUtils.isEmpty(avatarUrl)){
                holder.avatar.setVisibility(View.VISIBLE);
                imageLoader.displayImage(avatarUrl,holder.avatar,displayOptions);

            }else{
                // 设置为默认头像
                imageLoader.displayImage(null,holder.avatar,displayOptions);
            }

        }
    }
    
    /**
     * Builds a ProfileLoader for the post's content id and runs it; the bean is not changed here,
     * only in AnalystSupportResultListener once a successful result arrives.
     */
    public void toggleSupport(AnalystView analystView){
        ProfileLoader profileLoader = new ProfileLoader(context,analystView.getContentId());
        profileLoader.setCallback(new AnalystSupportResultListener(this,analystView));
        profileLoader.execute();
    }
    
    private class ViewHolder{
        ImageView avatar;
        TextView  authorName;
        TextView  timeText;
        TextView  summaryText;
        CheckedTextView supportCheck;
        CheckedTextView commentCount;
    }

    /**
     * With refresh true the current rows are replaced; with false the new ones are appended. A
     * null list adds nothing, so refresh(null, true) empties the adapter. Either way
     * notifyDataSetChanged redraws the list.
     */
    public void refresh(List<AnalystView> analystViewEs, boolean refresh){
        if(refresh){
            items.clear();
        }
        if(analystViewEs != null){
            items.addAll(analystViewEs);
        }
        notifyDataSetChanged();
    }
    
}
