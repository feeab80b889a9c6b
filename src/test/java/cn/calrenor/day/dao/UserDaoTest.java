/*
 * Checks through Robolectric's application context that a saved user is seen by every new UserDao,
 * so the login state lives in shared storage rather than in one instance, and that logout clears
 * it for all of them.
 */
package cn.calrenor.day.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.calrenor.day.entity.trude.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginIsSeenByOtherInstancesUntilLogout() {
        assertFalse(new UserDao(context).isLoggedIn());
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setNickName("用户5678");
        // Saved through a throwaway instance, so the following checks must read from storage
        // rather than from fields.
        new UserDao(context).saveUser(user);

        UserDao other = new UserDao(context);
        assertTrue(other.isLoggedIn());
        assertEquals("用户5678", other.getUserInfo().getNickName());

        other.logout();
        assertFalse(new UserDao(context).isLoggedIn());
        assertNull(new UserDao(context).getUserInfo());
    }

    @Test
    public void userWithoutIdIsNotLoggedIn() {
        // loginByMobile may store a user that only has the other service's id.
        UserInfo user = new UserInfo();
        // Only the other id is set, so isLoggedIn must depend on the user id and not merely on
        // some user being saved.
        user.setTzlUserId("77");
        new UserDao(context).saveUser(user);
        assertFalse(new UserDao(context).isLoggedIn());
    }
}
