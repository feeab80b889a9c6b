/*
 * Opens ShowNewsActivity for a slide. It copies the slide's nid, node_title and file URL from the
 * SlideFragment arguments into the extras. It also adds the detail API that
 * NewsItemClickListener.detailApi picks for the current activity.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.ShowNewsActivity;

/**
 * A tap on a slide's image opens its article, from the same feed as the news list (oil news for
 * app type 9, headlines otherwise).
 */
class SlideClickListener implements View.OnClickListener {

    final SlideFragment fragment;

    SlideClickListener(SlideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ShowNewsActivity.class);
        // getArguments() must be non-null. A key missing from the arguments gives a null extra.
        intent.putExtra("id", fragment.getArguments().getString("nid"));
        intent.putExtra("title", fragment.getArguments().getString("node_title"));
        intent.putExtra("url", fragment.getArguments().getString("file_managed_file_usage_uri"));
        intent.putExtra("api", NewsItemClickListener.detailApi(fragment.getActivity()));
        fragment.startActivity(intent);
    }
}
