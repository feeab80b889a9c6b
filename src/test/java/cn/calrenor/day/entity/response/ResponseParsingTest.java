/*
 * Parses literal JSON replies with CommonResponse, CommonResponse4List and CommonApiResult to pin
 * down their contract. On success they carry the typed data. On failure they keep the error fields
 * and drop the data. A body that is empty or not a JSON object gives null, and toJson reads back
 * through fromJson.
 */
package cn.calrenor.day.entity.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.calrenor.day.entity.TempObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    /**
     * Minimal data type whose field names match the JSON keys, so the parser can fill them.
     */
    static class Item {
        String code;
        int count;
    }

    @Test
    public void successCarriesTypedData() {
        CommonResponse<Item> response = CommonResponse.fromJson(
                "{\"success\":true,\"data\":{\"code\":\"AG\",\"count\":3}}", Item.class);
        assertTrue(response.isSuccess());
        assertEquals("AG", response.getData().code);
        assertEquals(3, response.getData().count);
    }

    @Test
    public void failureKeepsErrorCodeWhateverData() {
        // A failure's data often doesn't fit the type asked for; the error must still be read.
        CommonResponse<TempObject> response = CommonResponse.fromJson(
                "{\"success\":false,\"data\":\"\",\"errorCode\":12009,\"errorInfo\":\"登录过期\"}",
                TempObject.class);
        assertFalse(response.isSuccess());
        assertNull(response.getData());
        // The numeric errorCode in the JSON comes back as a string.
        assertEquals("12009", response.getErrorCode());
        assertEquals("登录过期", response.getErrorInfo());
    }

    @Test
    public void emptyOrNonObjectBodyGivesNull() {
        assertNull(CommonResponse.fromJson(null, TempObject.class));
        assertNull(CommonResponse.fromJson("", TempObject.class));
        // Markup and a top-level array both count as bodies that are not JSON objects.
        assertNull(CommonResponse4List.fromJson("<html>", Item.class));
        assertNull(CommonApiResult.parseJson("[1,2]"));
    }

    @Test
    public void toJsonReadsBackThroughFromJson() {
        // LoadingActivity caches the welcome event this way and its click listener reads it back.
        CommonResponse<Item> cached = CommonResponse.fromJson(
                CommonResponse.fromJson("{\"success\":true,\"data\":{\"code\":\"AG\"}}", Item.class)
                        .toJson(Item.class), Item.class);
        assertTrue(cached.isSuccess());
        assertEquals("AG", cached.getData().code);
    }

    @Test
    public void listAnswersParseEachItem() {
        // Each array element becomes its own Item, in order.
        CommonResponse4List<Item> response = CommonResponse4List.fromJson(
                "{\"success\":true,\"data\":[{\"code\":\"AG\"},{\"code\":\"AU\"}]}", Item.class);
        List<Item> items = response.getData();
        assertEquals(2, items.size());
        assertEquals("AU", items.get(1).code);

        CommonApiResult result = CommonApiResult.parseJson(
                "{\"success\":false,\"errorInfo\":\"无数据\",\"data\":{}}");
        assertFalse(result.isSuccess());
        assertNull(result.getData());
        assertEquals("无数据", result.getErrorInfo());
    }
}
