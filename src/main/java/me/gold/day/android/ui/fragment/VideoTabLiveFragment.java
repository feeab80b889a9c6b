package me.gold.day.android.ui.fragment;

/**
 * The live page of the video room screen (VideoActivity): the room's text live, as AudioFragment.
 */
public class VideoTabLiveFragment extends AudioFragment {
}
