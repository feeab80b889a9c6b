/*
 * Eagerly created singleton wrapping one list.
 */
package com.prinono.gensee.video.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The video room's public chat messages, kept for the chat list (never null).
 */
public class PublicChatManager {

    private static final PublicChatManager INSTANCE = new PublicChatManager();

    private final List<AbsChatMessage> messages = new ArrayList<AbsChatMessage>();

    public static PublicChatManager getIns() {
        return INSTANCE;
    }

    /**
     * Returns the stored list itself, so additions by one caller are seen by every later caller.
     */
    public List<AbsChatMessage> getMsgList() {
        return messages;
    }
}
