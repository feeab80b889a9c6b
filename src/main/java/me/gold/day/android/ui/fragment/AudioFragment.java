/*
 * Builds a bare container in code and puts a LiveTeacherViewFragment inside it. The child fragment
 * receives this fragment's own arguments unchanged, including "roomid".
 */
package me.gold.day.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.ui.liveroom.fragment.LiveTeacherViewFragment;

/**
 * The live page of a video room (argument "roomid"): the room's text live, shown by a
 * LiveTeacherViewFragment of its own.
 */
public class AudioFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getActivity());
        // The fixed id is what the child transaction names as its container, and what lets the
        // system find the child again after recreation.
        view.setId(AppResourceIds.IdRes.fragment_container);
        // After recreation the child fragment manager restores the child itself; adding it again
        // would show two copies.
        if (savedInstanceState == null) {
            LiveTeacherViewFragment liveText = new LiveTeacherViewFragment();
            liveText.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(view.getId(), liveText).commit();
        }
        return view;
    }
}
