/*
 * Adds no behavior of its own: it passes the context and the MainNewsInfo list straight to
 * ActivityRouter's constructor.
 */
package me.gold.day.android.adapter2;

import android.content.Context;

import java.util.List;

import me.gold.day.android.adapter.ActivityRouter;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;

/**
 * 首页列表控制器
 */
public class MainNewsAdapter extends ActivityRouter
{

    public MainNewsAdapter(Context context, List<MainNewsInfo> items)
    {
        super(context, items);
    }
    
}
