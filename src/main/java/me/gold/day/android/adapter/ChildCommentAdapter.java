/*
 * Binds each reply under a comment into a list row: the author's name, or "from 回复 to" with the
 * two joining characters recolored, then the reply text, a month-day time and the author's avatar.
 * Names are shortened by ellipsize before display, with tighter limits when two names share the
 * row. The owning comment row supplies a ResultListener through setListener, and a tap on a row's
 * header passes that reply to its onSuccess through ChildHeaderClickListener. trimToLimit cuts the
 * backing list back to MAX_VISIBLE entries when the replies are collapsed.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.gold.day.android.callback.ResultListener;
import me.gold.day.android.entity.CommentChildItem;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;

public class ChildCommentAdapter extends BaseListAdapter<CommentChildItem> {

    /**
     * Number of replies kept after a collapse; CommentAdapter also divides by it to pick the next
     * page of replies to load.
     */
    public static final int MAX_VISIBLE = 5;

    /**
     * Package-visible so ChildHeaderClickListener can read it when a click happens; while null,
     * header taps do nothing.
     */
    ResultListener listener;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * The list object given to the constructor; trimToLimit removes entries from it in place.
     */
    private List<CommentChildItem> items;

    private Context context;

    private ImageLoader imageLoader;

    private DisplayImageOptions displayOptions;

    public ChildCommentAdapter(Context context, List<CommentChildItem> list,int layout) {
        super(context, list,layout);
        this.items = list;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        displayOptions = ImageOptionsFactory.createOptions(context, AppResourceIds.DrawableRes.me_icon_person);
    }

    @Override
    public void convert(ListItemHolder holder, CommentChildItem item) {
        if (TextUtils.isEmpty(item.getToNickName())) {
            // With no target name, one name has the whole row: up to 20 Latin or 10 Chinese
            // characters.
            String nickName = ellipsize(item.getFromNickName(), 20, 10);
            holder.setText(AppResourceIds.IdRes.txt_name_child, nickName);
        } else {
            String fromName = ellipsize(item.getFromNickName(), 8, 4);
            String toName = ellipsize(item.getToNickName(), 8, 4);
            // The span below covers indices fromName.length() to fromName.length() + 2, exactly
            // the two characters of 回复, so it must change if that joining text changes length.
            String str = fromName + "回复" + toName;
            SpannableString ss = new SpannableString(str);
            int index = fromName.length();
            int color = context.getResources().getColor(AppResourceIds.ColorRes.black);
            ss.setSpan(new ForegroundColorSpan(color), index, index + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(AppResourceIds.IdRes.txt_name_child, ss);
        }
        holder.setText(AppResourceIds.IdRes.txt_comment_content_child, item.getReplyContent());
        // new Date(long) reads createTime as milliseconds since the epoch.
        holder.setText(AppResourceIds.IdRes.txt_comment_time_child, dateFormat.format(new Date(item.getCreateTime())));
        ImageView fromCircleImageView = (ImageView) holder.getView(AppResourceIds.IdRes.img_person_child);
        imageLoader.displayImage(item.getFromAvatarPic(), fromCircleImageView, displayOptions);
        ImageView toImageView = (ImageView) holder.getView(AppResourceIds.IdRes.img_reply_child);
        // Only the row the holder reports at position 0 shows the reply icon; the others use
        // INVISIBLE, which keeps the icon's space in the layout.
        if (holder.getPosition() == 0) {
            toImageView.setVisibility(View.VISIBLE);
        } else {
            toImageView.setVisibility(View.INVISIBLE);
        }

        View headerView = holder.getView(AppResourceIds.IdRes.rel_child_header);
        if (headerView != null) {
            // A new listener is made on each bind, so it always holds the reply bound last.
            headerView.setOnClickListener(new ChildHeaderClickListener(this, item));
        }

    }

    public void trimToLimit() {
        if (items != null && items.size() > MAX_VISIBLE) {
            // Walks from the end down to index MAX_VISIBLE so each removal leaves the lower
            // indices unchanged; 12 items lose indices 11 through 5 and keep 0 through 4.
            for (int i = items.size() - 1; i >= MAX_VISIBLE; i--) {
                items.remove(i);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * @param result the listener to set
     */
    public void setListener(ResultListener result) {
        this.listener = result;
    }

    /**
     * @param s      要省略的名称
     * @param length 英文长度限制
     * @param lenght 汉语长度限制
     * @return 省略过的名称
     */
    public String ellipsize(String s, int length, int lenght) {
        String result = "";
        // Null or empty input returns an empty string.
        if (TextUtils.isEmpty(s)) return result;
        int length1 = s.getBytes().length;
        int length2 = s.length();
        String suffix = "..";
        // Bytes beyond the character count, halved, lower the limit by about one per multi-byte
        // character. Where a Chinese character takes three bytes, a 12-character Chinese name with
        // limits 20 and 10 gives 20 - 24/2 = 8, raised to the floor of 10, so ten characters plus
        // ".." are returned; a 9-letter Latin name with limits 8 and 4 keeps 8 letters plus "..".
        length = length - (length1 - length2) / 2;
        if (length < lenght) length = lenght;

        if (s.length() > length) {
            result = s.substring(0, length);
            result += suffix;
        } else {
            result = s;
        }
        return result;
    }
}
