/*
 * A five-column GridView whose adapter is set in show(). With the eight emoji it has nine cells,
 * filling one row of five and one of four, the last being the delete cell. The same show call
 * wires taps to the listener.
 */
package me.gold.day.android.function.p2pmessage.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.calrenor.day.res.R;

/**
 * The emoji grid under a chat input: one cell per emoji and a last delete cell; a tap tells the
 * listener given to show() the emoji's key, or "/DEL".
 */
public class EmoticonPickerView extends GridView {

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(5);
    }

    public void show(final IEmoticonSelectedListener listener) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One cell more than there are keys; position EMOJI_KEYS.length (8 here) is the
                // delete cell.
                return MoonUtil.EMOJI_KEYS.length + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < MoonUtil.EMOJI_KEYS.length ? MoonUtil.EMOJI_KEYS[position] : "/DEL";
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused as they are, since every cell is a bare ImageView
                // whose image is reset below.
                ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                cell.setImageResource(position < MoonUtil.EMOJI_IMAGES.length ? MoonUtil.EMOJI_IMAGES[position]
                        : R.drawable.emoji_del);
                cell.setPadding(8, 8, 8, 8);
                return cell;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes back to getItem, so a tap yields the key or "/DEL".
                // Calling show again replaces both the adapter and the listener.
                listener.onEmojiSelected((String) parent.getItemAtPosition(position));
            }
        });
    }
}
