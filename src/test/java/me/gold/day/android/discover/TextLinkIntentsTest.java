/*
 * Builds TextLinkInfo events from JSON with Gson and checks what TextLinkIntents.createIntent
 * returns as the guess switch, the login state and the module number change.
 */
package me.gold.day.android.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.TextLinkInfo;
import cn.calrenor.day.entity.trude.UserInfo;
import me.gold.day.android.ui.GuessUpOrDownActivity;
import me.gold.day.android.ui.MainActivity;

/** Where a welcome image or carousel event leads: its module, the guess switch and the login. */
@RunWith(RobolectricTestRunner.class)
public class TextLinkIntentsTest {

    private static TextLinkInfo event(String json) {
        return new Gson().fromJson(json, TextLinkInfo.class);
    }

    @Test
    public void targetsFollowTheModuleTheGuessSwitchAndTheLogin() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig config = AppConfig.getInstance(context);
        // Module 1 leads to the guess screen, which needs both the switch and a login.
        TextLinkInfo guess = event("{\"modular\":1}");

        config.setGuessMarketEnabled(false);
        assertNull(TextLinkIntents.createIntent(context, guess));

        config.setGuessMarketEnabled(true);
        // With the switch on but no user logged in, the result is null and a dialog is shown in
        // its place.
        assertNull(TextLinkIntents.createIntent(context, guess));
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());   // asks for a login

        UserInfo user = new UserInfo();
        user.setUserId("10001");
        // Saving a user that has an id is what makes UserDao report a login, as UserDaoTest shows.
        new UserDao(context).saveUser(user);
        assertEquals(GuessUpOrDownActivity.class.getName(),
                TextLinkIntents.createIntent(context, guess).getComponent().getClassName());

        Intent live = TextLinkIntents.createIntent(context, event("{\"modular\":3}"));
        assertEquals(MainActivity.class.getName(), live.getComponent().getClassName());
        // Module 3 opens MainActivity with a tab tag extra that selects the live tab.
        assertEquals("LIVING", live.getStringExtra("tabTagString"));

        // Module 0 with a link that is only a space gives no intent.
        assertNull(TextLinkIntents.createIntent(context, event("{\"modular\":0,\"link\":\" \"}")));
    }
}
