/*
 * Read-only contract; concrete messages supply the sender id and name, the rich text and the
 * timestamp.
 */
package com.prinono.gensee.video.chat;

/**
 * One chat message of a video room: its sender, its rich text and its time (ms).
 */
public abstract class AbsChatMessage {

    public abstract long getSendUserId();

    public abstract String getSendUserName();

    public abstract String getRich();

    public abstract long getTime();
}
