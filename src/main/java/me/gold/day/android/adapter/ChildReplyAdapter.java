/*
 * Binds reply items to rows of a nested list, filling a name line, the content and a formatted
 * time. A reply with a target nickname shows "from" + a two-character connector + "to", with a
 * colour span over the connector. A reply with no target shows only the sender. Both names are
 * first shortened by ellipsize, which cuts the allowed length by one for each wide character.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.calrenor.day.res.AppResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.gold.day.android.entity.LiveTeacherViewChildItem;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;

public class ChildReplyAdapter extends BaseListAdapter<LiveTeacherViewChildItem> {

    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

    public ChildReplyAdapter(Context context,
            List<LiveTeacherViewChildItem> source, int layout) {
        super(context, source, layout);

    }

    @Override
    public void convert(ListItemHolder holder, LiveTeacherViewChildItem item) {

        // With no target, one name gets the larger budget (20, never below 10). With a target,
        // each name gets 8 (never below 4) so both fit on one line.
        if(TextUtils.isEmpty(item.getToNickName())){
            String from = ellipsize(item.getFromNickName(), 20, 10);
            holder.setText(AppResourceIds.IdRes.txt_name_child, from);
        }else{
            String from = ellipsize(item.getFromNickName(), 8, 4);
            String to = ellipsize(item.getToNickName(), 8, 4);
            String title = from+"回复"+to;
            SpannableString ss = new SpannableString(title);
            // The span starts at the length of the already shortened sender name and covers
            // exactly two characters, so it always lands on the connector, whatever ellipsize
            // returned.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(AppResourceIds.ColorRes.black)), 
                    from.length(), from.length()+2, 
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(AppResourceIds.IdRes.txt_name_child, ss);
        }
        holder.setText(AppResourceIds.IdRes.txt_content_child, item.getContent());
        // createtime is treated as seconds and scaled to milliseconds. The long literal keeps the
        // multiplication in long arithmetic.
        holder.setText(AppResourceIds.IdRes.txt_time_child, timeFormat.format(new Date(
                item.getCreatetime()*1000L)));
    }
    
    public String ellipsize(String nickName, int maxLen, int minLen) {
        // Null or empty names become "", so callers can always call length() on the result.
        if(TextUtils.isEmpty(nickName)){
            nickName = "";
        }else{
            // wide characters count as two when shortening
            int len = maxLen - (nickName.getBytes().length - nickName.length())/2;
            len = len < minLen ? minLen : len;
            if(nickName.length()>len){
                nickName = nickName.substring(0, len)+"..";
            }
        }
        return nickName;
    }

}
