/*
 * Lists strategy articles in a plain BaseAdapter using the view-holder pattern. Each row shows the
 * author's avatar and name, an article image, date, title and summary. The adapter keeps its own
 * ArrayList, filled from the constructor's list and later through updateStrategies, which either
 * replaces or appends items and then refreshes. Images load through the injected ImageLoader with
 * two option sets from loadOptions: one with the default person icon, one with LiveRoomUtils'
 * default image.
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
import cn.calrenor.day.entity.Strategy;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;
import me.gold.day.android.view.CircleImageView;

public class StrategyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    /**
     * Holds its own list of the item references, so later changes to the caller's list are not
     * seen until passed through updateStrategies.
     */
    private List<Strategy> strategies = new ArrayList<Strategy>();

    public StrategyAdapter(Context context, List<Strategy> strategies, ImageLoader imageLoader) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        // The options are built before any row can be drawn.
        loadOptions();
        if (strategies != null) {
            this.strategies.addAll(strategies);
        }
    }

    public void loadOptions() {
        avatarOptions = ImageOptionsFactory.createOptions(context, AppResourceIds.DrawableRes.liveroom_icon_person);
        imageOptions = ImageOptionsFactory.createOptions(context, LiveRoomUtils.getDefaultImage(context,true));
    }

    /**
     * flag true replaces the held items and false appends. A null list adds nothing but still
     * clears the items when flag is true, and the list refreshes either way. Example: with 10
     * items held, 5 new ones and flag false give 15.
     */
    public void updateStrategies(List<Strategy> strategies, boolean flag) {
        if (flag) {
            this.strategies.clear();
        }
        if (strategies != null) {
            this.strategies.addAll(strategies);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strategies.size();
    }

    public Strategy getStrategy(int position) {
        return strategies.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getStrategy(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items are replaced or inserted ahead of
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StrategyViewHolder viewHolder = null;
        // A new row is inflated without a parent, and its views are cached in a holder stored as
        // the tag; recycled rows take that holder back instead of looking the views up again.
        if (convertView == null) {
            convertView = inflater.inflate(AppResourceIds.LayoutRes.item_strategy, null);
            viewHolder = new StrategyViewHolder();
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(AppResourceIds.IdRes.user_icon);
            viewHolder.imageView = (ImageView) convertView.findViewById(AppResourceIds.IdRes.image);
            viewHolder.titleView = (TextView) convertView.findViewById(AppResourceIds.IdRes.title);
            viewHolder.contentView = (TextView) convertView.findViewById(AppResourceIds.IdRes.content);
            viewHolder.nicknameView = (TextView) convertView.findViewById(AppResourceIds.IdRes.nicknametv);
            viewHolder.timeView = (TextView) convertView.findViewById(AppResourceIds.IdRes.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StrategyViewHolder) convertView.getTag();
        }

        Strategy strategy = strategies.get(position);

        imageLoader.displayImage(strategy.getAuthor_pic(), viewHolder.avatarView, avatarOptions);
        if (viewHolder.nicknameView != null) {
            viewHolder.nicknameView.setText(StringUtils.valueOrDefault(strategy.getAuthor(), ""));
        }
        imageLoader.displayImage(strategy.getImage_url(), viewHolder.imageView, imageOptions);
        viewHolder.timeView.setText(strategy.getArticle_date());

        String summary = strategy.getSummary();

        // A null, empty or whitespace-only summary hides the content view; the else branch makes
        // it visible again because a recycled row may have hidden it.
        if (summary == null || summary.trim().length() == 0) {
            viewHolder.contentView.setVisibility(View.GONE);
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(summary);
        }

        viewHolder.titleView.setText(strategy.getArticle_title());

        return convertView;
    }

    class StrategyViewHolder {
        CircleImageView avatarView;
        ImageView imageView;
        TextView titleView;
        TextView contentView;
        TextView nicknameView;
        TextView timeView;
    }
}
