/*
 * Checks LocalModelCache.syncOptional against product data from StandIn. An Optional without a
 * goods id is matched by market and code and gets its title, and its quote is stored through
 * OptionalDao. The same code on another market returns null. The second test saves a partial
 * Optional parsed by Gson and checks that only the carried field changes, that closed keeps its
 * synced value, and that no second row appears.
 */
package me.gold.day.android.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;

import com.google.gson.Gson;
import me.gold.day.android.testing.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LocalModelCacheTest {
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void syncFindsAProductWithoutGoodsIdByItsMarketAndCode() {
        Application app = RuntimeEnvironment.getApplication();
        // as the trading tab makes one: code, market, code
        Optional synced = LocalModelCache.syncOptional(app, new Optional("NBAG50", "NB", "NBAG50"));
        assertEquals("现货白银", synced.getTitle());
        // The stored row is found by its treaty code, with the newest price taken from the synced
        // product.
        assertEquals("4008", new OptionalDao(app).findByTreaty("NBAG50").getNewest());
        // the same code on another market is not that product
        assertNull(LocalModelCache.syncOptional(app, new Optional("NBAG50", "TJ", "NBAG50")));
    }

    @Test
    public void aPushedQuoteChangesOnlyTheFieldsItCarries() {
        Application app = RuntimeEnvironment.getApplication();
        OptionalDao dao = new OptionalDao(app);
        // Syncing first stores the PT row, with closed "224.0", that the partial quote then
        // updates.
        LocalModelCache.syncOptional(app, new Optional("PT", "TJ", "PT"));
        // Gson leaves fields absent from the JSON as null. The asserts show that save does not
        // overwrite stored values with those nulls.
        dao.save(new Gson().fromJson("{\"treaty\":\"PT\",\"newest\":\"225.1\"}", Optional.class));
        Optional stored = dao.getOptionalByProductCode("PT");
        assertEquals("225.1", stored.getNewest());
        assertEquals("224.0", stored.getClosed());
        // Saving by the same treaty updates the existing row, so the count stays 1.
        assertEquals(1, dao.findAll().size());
    }
}
