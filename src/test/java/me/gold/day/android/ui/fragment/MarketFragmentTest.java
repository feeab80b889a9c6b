/*
 * Starts MainActivity on the MARKET tab with the local quote cache loaded, then checks the change
 * rates in the quote list. It also checks live updates through the started SocketService and
 * opening a product. Finally it edits the product list in ProductManagerActivity. The editor is
 * built from the intent the tab starts, while MainActivity is paused. After the editor pauses and
 * MainActivity resumes, the market list shows the new set and order. Prices are changed in
 * StandIn's quotes data to drive the push.
 */
package me.gold.day.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.tcp.SocketService;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.ProductManagerActivity;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Dispatches a one-pointer event at the centre of the child at. getLeft and getTop are
     * relative to the grid, so the point is in grid coordinates; e.g. a child at left 100 with
     * width 50 gives x 125. The event is recycled after dispatch.
     */
    private static void touch(View grid, int action, View at) {
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        // Down time and event time are both now, and the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void listsQuotesOpensAProductAndEditsTheList() {
        Application app = RuntimeEnvironment.getApplication();
        // what the start does: the quotes of the chosen products are loaded, then the main screen
        LocalModelCache.load(app);
        AppInitializer.init(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tabTagString", "MARKET")).setup();
        MarketFragment fragment = (MarketFragment) main.get().getSupportFragmentManager().findFragmentByTag("MARKET");
        ListView list = fragment.listView;
        // Six entries, one per product on the user's list.
        StandIn.waitFor(() -> list.getAdapter().getCount() == 6, 5000);
        // populateItems creates the list's child views so getChildAt returns rows.
        shadowOf(list).populateItems();
        TextView rate = (TextView) list.getChildAt(0).findViewById(AppResourceIds.IdRes.txt_rate);
        // Row 0 is the AG product, the one the item click below opens.
        assertEquals("0.55%", rate.getText().toString());
        // the NB market's change is against its last clearing price
        TextView nbRate = (TextView) list.getChildAt(3).findViewById(AppResourceIds.IdRes.txt_rate);
        assertEquals("1.37%", nbRate.getText().toString());

        // live prices: the quote push the tab starts
        ServiceController<SocketService> push = Robolectric.buildService(SocketService.class,
                shadowOf(app).getNextStartedService()).create();
        // Setting AG's newest price to 3950 in the quotes data moves row 0's rate from 0.55% to
        // -1.00% once the push arrives.
        StandIn.set("quotes", "products.AG.newest", "\"3950\"");
        StandIn.waitFor(() -> "-1.00%".equals(((TextView) list.getChildAt(0).findViewById(AppResourceIds.IdRes.txt_rate)).getText().toString()), 5000);
        // The service is destroyed once the pushed rate has been seen.
        push.destroy();

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("me.gold.day.android.ui.ProductDetailActivity", opened.getComponent().getClassName());
        assertEquals("AG", opened.getStringExtra("code"));

        fragment.getView().findViewById(AppResourceIds.IdRes.txt_edit).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        // MainActivity is paused while the editor is in front, so resuming it later reads the
        // edited list.
        main.pause();
        ActivityController<ProductManagerActivity> editor = Robolectric.buildActivity(ProductManagerActivity.class, edit).setup();
        GridView mine = (GridView) editor.get().findViewById(AppResourceIds.IdRes.goods_grid);
        GridView others = (GridView) editor.get().findViewById(AppResourceIds.IdRes.excode_grid);
        // the first market's goods not on the list: one without a quote yet
        StandIn.waitFor(() -> others.getCount() == 1, 5000);
        shadowOf(mine).populateItems();
        shadowOf(mine).performItemClick(0); // the first three stay
        shadowOf(mine).performItemClick(3);
        // After two clicks on the list, the list holds five products and the other grid goes from
        // one entry to two.
        StandIn.waitFor(() -> mine.getCount() == 5 && others.getCount() == 2, 5000);
        shadowOf(others).populateItems();
        // Clicking the first entry of the other grid puts that product back on the list: six and
        // one.
        shadowOf(others).performItemClick(0);
        StandIn.waitFor(() -> mine.getCount() == 6 && others.getCount() == 1, 5000);
        // a long press on the fifth product, dragged onto the fourth
        View fifth = mine.getChildAt(4);
        View fourth = mine.getChildAt(3);
        touch(mine, MotionEvent.ACTION_DOWN, fifth);
        // 800 ms of looper time passes the grid's long-press delay before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        touch(mine, MotionEvent.ACTION_MOVE, fourth);
        // The move over the fourth cell is given time to settle before the finger lifts there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(mine, MotionEvent.ACTION_UP, fourth);
        // Pausing the editor and then resuming main follows the order of returning from the
        // editor; the list reloads on resume.
        editor.pause();
        main.resume();

        // The new order: WPAU at 3 and NBAG50 at 4, with the product added back last at 5.
        StandIn.waitFor(() -> "黄金延期".equals(((Optional) list.getAdapter().getItem(5)).getTitle()), 5000);
        assertEquals("WPAU", ((Optional) list.getAdapter().getItem(3)).getTreaty());
        assertEquals("NBAG50", ((Optional) list.getAdapter().getItem(4)).getTreaty());
    }
}
