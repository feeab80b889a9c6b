// Stand-in for Umeng's push SDK (com.umeng.message.entity.UMessage): a push message read from its
// JSON, e.g. {"msg_id":"m1","body":{"title":"T","text":"X","custom":"C"},"extra":{"action":"..."}}.
// The title/text/custom fields may also stand at the top level instead of in "body".
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    public String custom;
    /** The message's extra key/value pairs, null when it has none. */
    public Map<String, String> extra;

    /**
     * Reads only these five fields; the real UMessage also parses display_type, ticker,
     * after_open, url, activity, icon and sound.
     */
    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id", null);
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        title = body.optString("title", null);
        text = body.optString("text", null);
        custom = body.optString("custom", null);
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            extra = new HashMap<String, String>();
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
