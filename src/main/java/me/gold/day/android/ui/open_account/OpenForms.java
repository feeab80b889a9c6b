package me.gold.day.android.ui.open_account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

/** What the open-account forms share: the agreement line, the list to choose from, the inputs. */
final class OpenForms {

    private OpenForms() {
    }

    /** The agreement line: its first and last 《title》 open their pages. */
    static void linkAgreements(TextView view, String text, ClickableSpan first, ClickableSpan last) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(first, text.indexOf("《"), text.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(last, text.lastIndexOf("《"), text.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A list dialog; the listener gets the chosen row. */
    static void choose(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    /** The trimmed text of an input. */
    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString().trim();
    }
}
