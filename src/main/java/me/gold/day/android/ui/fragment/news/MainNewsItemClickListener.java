/*
 * Turns a tap on the main news list into an activity start. It reads the item at the tapped
 * position from the fragment's adapter and records the click statistics. It then builds an
 * explicit intent whose class name ActivityRouter gives for the item's type. Type 4 goes through a
 * login check first, type 6 carries a URL and an isNewest flag, and every other type carries only
 * id, title and type. Every step calls the fragment's getActivity(), so the tap must arrive while
 * the fragment is attached.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.res.AppResourceIds.ResString;

import me.gold.day.android.adapter.ActivityRouter;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.liveroom.common.entity.MainNewsInfo;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * Opens a tapped news item. The target activity comes from ActivityRouter.getActivityClassName(type),
 * and the extras depend on the type.
 */
class MainNewsItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The fragment whose adapter supplies the tapped item and whose activity is the context of
     * every intent and statistic.
     */
    final MacroHotNewsFragment fragment;


    MainNewsItemClickListener(MacroHotNewsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A null item ignores the tap.
        MainNewsInfo info = fragment.adapter.getNewsItem(pos);
        if (info != null) {
            // The type chooses the branch below: 4, 6, or any other value.
            int type = info.getType();
            // Click statistics are recorded for every item before branching on type.
            StatisticsUtils.recordClick(fragment.getActivity(), "1008");
            // The label is the item's type name, so the statistics group taps by type.
            UmengStats.onEventWithLabel(fragment.getActivity(), fragment.getActivity().getResources().getString(ResString
                    .umeng_news_tab_main_news_click), info.getTypeName());
            // Type 4 needs a login. Without one, the login float screen opens instead of the item.
            if (type == 4) {
                UmengStats.onEvent(fragment.getActivity(), fragment.getActivity().getResources().getString(ResString
                        .umeng_professional_click));
                // Login state is read fresh on each tap, so a login made elsewhere counts on the
                // next tap without rebuilding the listener.
                UserDao dao = new UserDao(fragment.getActivity());
                if (!dao.isLoggedIn()) {
                    UmengStats.onEvent(fragment.getActivity(), fragment.getActivity().getResources().getString(ResString
                            .umeng_professional_click_unlogin));
                    // The tapped item is not opened, and nothing here remembers it, so after
                    // logging in the user must tap again.
                    Intent intent = new Intent(fragment.getActivity(), LoginFloatActivity.class);
                    fragment.getActivity().startActivity(intent);
                    return;
                }
                Intent intent = new Intent();
                // setClassName with a Context uses that context's package, so the routed class
                // must belong to this app.
                intent.setClassName(fragment.getActivity(), ActivityRouter.getActivityClassName(type));
                // All extras are strings: id and type become text, and a null author or title
                // becomes "".
                intent.putExtra("author", StringUtils.valueOrDefault(info.getAuthor(), ""));
                // String concatenation turns a null id into the text "null", not "", unlike author
                // and title.
                intent.putExtra("id", info.getId()+"");
                intent.putExtra("title", StringUtils.valueOrDefault(info.getTitle(), ""));
                intent.putExtra("type", type + "");
               fragment.startActivity(intent);
                // Only type 4 opens are recorded here, under the fragment's tag name.
                NewsDataHelper.recordArticleClick(fragment.getActivity(), "MacroHotFragment", info);
            } else if (type == 6) {
                Intent intent = new Intent();
                intent.setClassName(fragment.getActivity(), ActivityRouter.getActivityClassName(type));
                intent.putExtra("title", StringUtils.valueOrDefault(info.getTitle(), ""));
                intent.putExtra("url", StringUtils.valueOrDefault(info.getUrl(), ""));
                // isNewest is a boolean extra, the only extra here that is not sent as a string.
                intent.putExtra("isNewest", true);
                intent.putExtra("type", type + "");
               fragment.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClassName(fragment.getActivity(), ActivityRouter.getActivityClassName(type));
                // Remaining types get only id, title and type, so a target that needs the url or
                // author receives neither.
                intent.putExtra("id", info.getId()+"");
                intent.putExtra("title", StringUtils.valueOrDefault(info.getTitle(), ""));
                intent.putExtra("type", type + "");
               fragment.startActivity(intent);
            }
        }
    }
}
