/*
 * Opens the login screen from the news fragment's activity when the negative button of its dialog
 * is pressed; the button index passed in is ignored.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.DialogInterface;
import android.content.Intent;

import me.gold.day.android.ui.LoginActivity;

class LoginDialogClickListener implements DialogInterface.OnClickListener {

    final MacroHotNewsFragment fragment;


    LoginDialogClickListener(MacroHotNewsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.getActivity().startActivity(intent);
    }
}
