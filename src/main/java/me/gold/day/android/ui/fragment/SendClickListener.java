/*
 * Handles the send button: reads the typed text, rejects blank input, and makes an unlogged user
 * log in first. Only a logged-in user's text is converted and passed to the fragment's
 * sendMessage, which builds the request and starts the send task.
 */
package me.gold.day.android.ui.fragment;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;

import me.gold.day.android.function.p2pmessage.emoji.MoonUtil;
import me.gold.day.android.ui.LoginFloatActivity;

class SendClickListener implements View.OnClickListener {
  final VideoTabChatFragment fragment;

  SendClickListener(VideoTabChatFragment vtcf) {
    fragment = vtcf;
  }

  @Override
  public void onClick(View v) {
    Editable editable = fragment.inputEdit.getText();
    // A null Editable does nothing at all, not even the empty-content toast.
    if (editable != null) {
      String text = null;
      text = editable.toString();
      // Whitespace-only text counts as empty, so "   " shows the toast and nothing is sent.
      if (text != null && text.trim().length() != 0) {
        UserDao userDao = new UserDao(fragment.context);
        if (!userDao.isLoggedIn()) {
          // 未登录时跳转到登录页
          Intent intent = new Intent(fragment.context, LoginFloatActivity.class);
          // The typed text is left in the field, so the user can send it after logging in.
          fragment.context.startActivity(intent);
        } else {

          // The field is cleared before the request starts, so a failed send does not restore the
          // text.
          fragment.inputEdit.setText("");
          text = MoonUtil.parseVideoRoomText(fragment.context, text);
          fragment.sendMessage(text.trim());
        }

      } else {
        Toast.makeText(fragment.context, "发送内容不能为空！", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
