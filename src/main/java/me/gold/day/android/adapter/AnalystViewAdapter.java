/*
 * Binds analyst view items into list rows: avatar, author, creation time, summary, comment count,
 * and support count with its checked state. Tapping the support count goes through an
 * AnalystSupportListener to toggleSupport. That starts a ProfileLoader for the item's content id.
 * SupportResultCallback then flips the item's support state and count only after the response
 * reports success, and refreshes the list.
 */
package me.gold.day.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.image.photochoice.adapter.BaseListAdapter;
import me.gold.day.android.image.photochoice.adapter.ListItemHolder;
import me.gold.day.android.login.ProfileLoader;
import me.gold.day.android.ui.liveroom.util.StringUtils;

public class AnalystViewAdapter extends BaseListAdapter<AnalystView> {

    private ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions;

    /**
     * Uses the default locale and time zone; Date takes createTime as milliseconds since the
     * epoch, so 0 formats as 1970-01-01 00:00 in UTC.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public AnalystViewAdapter(Context context, List<AnalystView> dataList, int layoutId) {
        super(context, dataList, layoutId);
        imageLoader = ImageLoader.getInstance();
        avatarOptions = ImageOptionsFactory.createOptions(context, AppResourceIds.DrawableRes.liveroom_icon_person);
    }

    @Override
    public void convert(ListItemHolder holder, final AnalystView analystView) {
        ImageView imageView = (ImageView) holder.getView(AppResourceIds.IdRes.img_header);

        // Each view lookup is checked for null, so a layout lacking one of these ids just skips
        // that part.
        if (imageView != null) {
            imageLoader.displayImage(StringUtils.valueOrDefault(analystView.getAvatarPic(),""), imageView, avatarOptions);
        }

        holder.setText(AppResourceIds.IdRes.txt_name, analystView.getAuthor());

        holder.setText(AppResourceIds.IdRes.txt_left_time, dateFormat.format(new Date(analystView.getCreateTime())));

        TextView contentView = (TextView) holder.getView(AppResourceIds.IdRes.txt_content);
        if (contentView != null) {
            String summary = analystView.getSummary();
            // An empty or null summary clears the view's text.
            if (!TextUtils.isEmpty(summary)) {
                contentView.setText(summary);
            } else {
                contentView.setText("");
            }
        }

        CheckedTextView commentView = (CheckedTextView) holder.getView(AppResourceIds.IdRes.cbox_note_number);
        if (commentView != null) {
            commentView.setText(String.valueOf(analystView.getCommentCount()));
        }

        CheckedTextView supportView = (CheckedTextView) holder.getView(AppResourceIds.IdRes.cbox_support_number);
        if (supportView != null) {
            supportView.setChecked(analystView.isCurrentUserSupport());
            supportView.setText(String.valueOf(analystView.getSupportCount()));
            // A new listener is attached on every bind, so a recycled row always targets the item
            // it currently shows.
            supportView.setOnClickListener(new AnalystSupportListener(this, analystView));
        }
    }

    public void toggleSupport(AnalystView analystView) {
        // The item is not changed here; its support state flips only in SupportResultCallback
        // after a successful response.
        ProfileLoader loader = new ProfileLoader(context, analystView.getContentId());
        loader.setCallback(new SupportResultCallback(this, analystView));
        loader.execute();
    }
}
