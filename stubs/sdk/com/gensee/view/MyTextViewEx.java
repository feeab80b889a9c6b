// Stand-in for the Gensee live video SDK (com.gensee.view.MyTextViewEx): a TextView that shows
// the rich (HTML) chat text it is given.
package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String rich) {
        setText(rich == null ? "" : Html.fromHtml(rich));
    }

    /** The number of lines the text takes (0 before layout). */
    public int getFixedLines() {
        return getLineCount();
    }
}
