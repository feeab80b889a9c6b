/*
 * Hosts a NewsFragment in frag_container, takes the title from the launching Intent's "title"
 * extra, and forwards activity results to that fragment.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.calrenor.day.common.R;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.ui.fragment.news.NewsFragment;

public class NewsActivity extends BaseActivity {

    private NewsFragment newsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_news);
        newsFragment = new NewsFragment();
        // A new fragment is created and committed on every onCreate, replacing whatever
        // frag_container held.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag_container, newsFragment).commit();
        setAppCommonTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the fragment without calling super, so the fragment receives
        // request codes that return to this activity.
        if(newsFragment!=null){
            newsFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
