/*
 * Checks that ApiParams.signWithAppKey depends on the map's values but not on their insertion
 * order, and ignores an auth entry already in the map. It signs one parameter map, then a
 * reordered copy.
 */
package me.gold.day.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiParamsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void authCoversTheValuesNotTheirOrderNorAuthItself() {
        // The server rebuilds the signature from the form it receives, in its own order.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", "1001");
        String auth = ApiParams.signWithAppKey(context, params);

        Map<String, String> reordered = new LinkedHashMap<String, String>();
        reordered.put("userId", "1001");
        reordered.putAll(ApiParams.<String>buildBaseParams(context));
        // Copied from the first map because a second buildBaseParams call may give t another
        // value, and only equal values should sign equally.
        reordered.put("t", params.get("t"));
        reordered.put("auth", auth);
        assertEquals(auth, ApiParams.signWithAppKey(context, reordered));

        reordered.put("userId", "1002");
        assertNotEquals(auth, ApiParams.signWithAppKey(context, reordered));
    }
}
