/*
 * Static helpers shared by the open-account screens: linking the two titles in an agreement
 * sentence, showing a pick list, reading and checking inputs, and starting the camera for an ID
 * photo. None keeps state; each works on the views or activity it is given.
 */
package me.gold.day.android.ui.open_account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import me.gold.day.android.base.BaseActivity;

/**
 * What the open-account forms share: the agreement line, the list to choose from, the inputs, the
 * camera for an ID photo.
 */
final class OpenForms {

    private OpenForms() {
    }

    /** The agreement line: its first and last 《title》 open their pages. */
    static void linkAgreements(TextView view, String text, ClickableSpan first, ClickableSpan last) {
        SpannableString spannable = new SpannableString(text);
        // Each span runs from 《 through 》 inclusive. In "同意《A》和《B》" the first span covers 2 to 5
        // and the last covers 6 to 9. With a single title both spans cover it, and the text must
        // hold at least one 《 and one 》.
        spannable.setSpan(first, text.indexOf("《"), text.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(last, text.lastIndexOf("《"), text.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass taps on to the spans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A list dialog; the listener gets the chosen row. */
    static void choose(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    /** The trimmed text of an input. */
    static String text(Activity activity, int id) {
        // The id must name an EditText in the current layout.
        return ((EditText) activity.findViewById(id)).getText().toString().trim();
    }

    /**
     * The trimmed texts of the inputs, in order; at the first empty one it says so, focuses it and
     * answers null.
     */
    static String[] filledIn(BaseActivity activity, int[] ids) {
        String[] values = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            EditText input = (EditText) activity.findViewById(ids[i]);
            values[i] = input.getText().toString().trim();
            // Reading stops here. For ids {a, b, c} with b empty, c is never read, the toast shows
            // and b takes the focus.
            if (TextUtils.isEmpty(values[i])) {
                activity.showCusToast("请填写完整信息!");
                input.requestFocus();
                return null;
            }
        }
        return values;
    }

    /**
     * Starts the camera (for result requestCode) on the ID photo of the button; answers the file
     * it writes the photo to.
     */
    static File takePhoto(Activity activity, View button, int requestCode) {
        // The button's id goes into the file name, so each photo button keeps its own file. The
        // caller holds the returned file to read once the result comes back.
        File file = new File(activity.getExternalFilesDir(null), "idcard" + button.getId() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(camera, requestCode);
        return file;
    }
}
