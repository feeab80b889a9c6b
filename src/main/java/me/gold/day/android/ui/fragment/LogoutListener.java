/*
 * Handles the positive button of MeFragment's logout confirmation by logging the stored user out
 * through a UserDao on the fragment's activity.
 */
package me.gold.day.android.ui.fragment;

import android.content.DialogInterface;

import cn.calrenor.day.dao.UserDao;

class LogoutListener implements DialogInterface.OnClickListener {

    final MeFragment fragment;

    LogoutListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both dialog arguments are ignored; a new UserDao is built for each click.
        new UserDao(fragment.getActivity()).logout();
    }
}
