/*
 * Shows one slide with a title and an image from a URL, plus a row of page dots. newInstance
 * stores the node id, title, image URI, slide position and slide count in the arguments.
 * onViewCreated reads the arguments back to build the dots and load the image through the shared
 * ImageLoader. reloadImage loads the same URI again and depends on the fields set in
 * onViewCreated.
 */
package me.gold.day.android.ui.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.DensityUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.LiveRoomUtils;

public class SlideFragment extends BaseFragment {
    private TextView titleView;
    private ImageView imageView;
    private ImageLoader imageLoader;
    String tag = "GSlideFragment";

    /**
     * num is this slide's 0-based position and size is the total number of slides, which is also
     * the number of dots. nodeId is stored but is not read in this class.
     */
    public static SlideFragment newInstance(String nodeId, String title, String url, int num, int size) {
        SlideFragment fragment = new SlideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("nid", nodeId);
        bundle.putString("node_title", title);
        bundle.putString("file_managed_file_usage_uri", url);
        bundle.putInt("num", num);
        bundle.putInt("size", size);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.global_slide_topview, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = (TextView) view.findViewById(AppResourceIds.IdRes.title);
        imageView = (ImageView) view.findViewById(AppResourceIds.IdRes.imageView);
        imageLoader= ImageLoader.getInstance();
        int size=getArguments().getInt("size");
        int num=getArguments().getInt("num");
        LinearLayout linearLayout= (LinearLayout) view.findViewById(AppResourceIds.IdRes.dotlayout);
        if(linearLayout!=null){
            // Each dot is an 8dp square with 2dp side margins, converted to pixels for the device
            // density.
            int margin= DensityUtils.dip2px(getActivity(),2);
            for (int i=0;i<size;i++) {
                TextView textView=new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(DensityUtils.dip2px(getActivity(),8),DensityUtils.dip2px(getActivity(),8));
                layoutParams.setMargins(margin,0,margin,0);
                textView.setLayoutParams(layoutParams);
                // Only the dot at position num uses the selected drawable. If num falls outside
                // 0..size-1, no dot is highlighted.
                if(i==num){
                    textView.setBackgroundDrawable(getResources().getDrawable(AppResourceIds.DrawableRes.viewpager_dotview_selected));
                }else{
                    textView.setBackgroundDrawable(getResources().getDrawable(AppResourceIds.DrawableRes.viewpager_dotview_normal));
                }
                linearLayout.addView(textView);
            }
        }
        titleView.setText(getArguments().getString("node_title"));
        String temp=getArguments().getString("file_managed_file_usage_uri");
        // The display options use LiveRoomUtils' default image as the fallback picture for this
        // URI.
        imageLoader.displayImage(temp,imageView, ImageOptionsFactory.createOptions(getActivity(), LiveRoomUtils.getDefaultImage(getActivity(),true)));
        imageView.setOnClickListener(new SlideClickListener(this));
    }

    /**
     * Must run after onViewCreated, because imageLoader and imageView stay null until then. The
     * URL is logged at error level before loading.
     */
    public void reloadImage(){
            String temp=getArguments().getString("file_managed_file_usage_uri");
            LiveLog.logError(tag,"url="+temp);
            imageLoader.displayImage(temp,imageView, ImageOptionsFactory.createOptions(getActivity(), LiveRoomUtils.getDefaultImage(getActivity(),true)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
