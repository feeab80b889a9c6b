/*
 * Process-wide singleton keyed by the other user's id; lists are created on demand and handed out
 * as the stored objects, so callers add messages straight into them.
 */
package com.prinono.gensee.video.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video room's private chat messages, one list per other user (never null).
 */
public class PrivateChatManager {

    private static final PrivateChatManager INSTANCE = new PrivateChatManager();

    private final Map<Long, List<AbsChatMessage>> messages = new HashMap<Long, List<AbsChatMessage>>();

    public static PrivateChatManager getIns() {
        return INSTANCE;
    }

    public List<AbsChatMessage> getMsgListByUserId(long userId) {
        List<AbsChatMessage> list = messages.get(userId);
        // The first lookup for a user creates and stores an empty list, so later calls for that id
        // return the same instance.
        if (list == null) {
            list = new ArrayList<AbsChatMessage>();
            messages.put(userId, list);
        }
        return list;
    }
}
