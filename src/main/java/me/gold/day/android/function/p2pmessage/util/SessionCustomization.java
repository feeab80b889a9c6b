package me.gold.day.android.function.p2pmessage.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * What a chat screen adds to the plain conversation, handed to it as the extra "customization".
 * The screen passes it the results of the activities it started.
 */
public class SessionCustomization implements Serializable {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
