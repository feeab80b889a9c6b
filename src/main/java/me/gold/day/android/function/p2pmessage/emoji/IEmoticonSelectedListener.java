/*
 * Callback interface with one method for emoji keys and one for a sticker named by category and
 * name.
 */
package me.gold.day.android.function.p2pmessage.emoji;

/**
 * Told by the EmoticonPickerView which emoji was picked: its key ("[微笑]"), or "/DEL" for the
 * delete cell.
 */
public interface IEmoticonSelectedListener {

    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
