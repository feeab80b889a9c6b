package me.gold.day.android.ui.transaction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.init.AppInitializer;
import cn.calrenor.day.entity.trude.UserInfo;
import me.gold.day.android.testing.StandIn;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.ui.fragment.news.PositionsFragment;

/** Steps of the trading tests: the signed-in user, the trading tab, texts and list rows. */
public final class TradeTesting {
    /** The user with a trading account in trade.json. */
    public static final String USER = "10001";

    private TradeTesting() {
    }

    /** Signs the user in (the account area's login) and marks the trading account as opened. */
    public static void signIn(String userId, boolean wpRegistered) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            // CommonClient keeps the Application it first saw; each test has a new one.
            Field instance = CommonClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setMobile("13912345678");
        new UserDao(context).saveUser(user);
        AppInitializer.init(context);
        AppConfig.getInstance(context).putBoolean("isWPRegister", wpRegistered);
    }

    /** Pages of the trading tab. */
    public static final int POSITIONS = 2;
    public static final int FUNDS = 3;

    /** Until the trading tab joins the build: a screen showing one of its pages. */
    public static class PageHost extends BaseActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
            BaseFragment page = getIntent().getIntExtra("page", POSITIONS) == FUNDS
                    ? new FundsFragment() : new PositionsFragment();
            getSupportFragmentManager().beginTransaction().add(content.getId(), page, "page").commitNow();
        }
    }

    /** The trading tab on one of its pages. */
    public static FragmentActivity openTradeTab(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageHost.class).putExtra("page", page);
        PageHost host = Robolectric.buildActivity(PageHost.class, intent).setup().get();
        host.getSupportFragmentManager().findFragmentByTag("page").setUserVisibleHint(true);
        return host;
    }

    /** Starts the activity the app asked for last (null when none). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the view's text is the given one. */
    public static void waitForText(View root, int id, String expected) {
        StandIn.waitFor(() -> expected.equals(text(root, id)), 10000);
    }

    /** The row at a list position, laid out. */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Clicks the list's row at a position as a finger does. */
    public static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }
}
