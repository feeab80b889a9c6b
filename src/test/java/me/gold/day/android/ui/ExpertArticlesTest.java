/*
 * Opens the expert article list as a routed link would, clicks the first article and checks the
 * detail screen. DeepLinkRouter turns the route string into the intent for FollowDetailActivity,
 * and the list loads two articles asynchronously. The intent the click starts is built into
 * CopyDetailStrategyActivity.
 */
package me.gold.day.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.pulltorefresh.PullToRefreshListView;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.tools.DeepLinkRouter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpertArticlesTest {
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void theArticlesListOpensAnArticle() {
        AppInitializer.init(RuntimeEnvironment.getApplication());
        // Only the resolved intent is used, so this checks the route mapping and the list screen
        // together.
        Intent route = DeepLinkRouter.resolveRouteIntent(RuntimeEnvironment.getApplication(), "touzile://subAnalyst?from=push");
        FollowDetailActivity articles = Robolectric.buildActivity(FollowDetailActivity.class, route).setup().get();
        ListView list = ((PullToRefreshListView) articles.findViewById(AppResourceIds.IdRes.strategy_list)).getRefreshableView();
        StandIn.waitFor(() -> list.getAdapter().getCount() == 2, 5000);

        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(articles).getNextStartedActivity();
        CopyDetailStrategyActivity article = Robolectric.buildActivity(CopyDetailStrategyActivity.class, opened).setup().get();
        TextView info = (TextView) article.findViewById(AppResourceIds.IdRes.strategy_info);
        // The info line fills after its own load, so it is awaited. The title is read right after
        // that wait.
        StandIn.waitFor(() -> "分析师1  2015-09-20".equals(info.getText().toString()), 5000);
        assertEquals("白银的支撑与压力", ((TextView) article.findViewById(AppResourceIds.IdRes.strategy_title)).getText().toString());
    }
}
