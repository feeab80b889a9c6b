package me.gold.day.android.ui.fragment;

import android.support.v4.app.Fragment;

import java.util.List;

import cn.calrenor.day.entity.GVideoRoom;

/**
 * The all-day video room list; its rooms are kept here for the open24LiveVideo link, which opens
 * the first one (null until a list has loaded).
 */
public class VideoListFragment extends Fragment {

    public static List<GVideoRoom> videoList;
}
