/*
 * Click handler that copies the value stored under "weixinValue" to the clipboard, then launches a
 * fixed app component by package and class name. The copy only happens from API 11 on and only for
 * a non-empty value. Any exception, including a failed launch, shows a toast.
 */
package me.gold.day.android.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import me.gold.day.android.function.p2pmessage.util.UserPreferences;

final class WeixinCopyClickListener implements View.OnClickListener {

	final Context context;

	WeixinCopyClickListener(Context context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		try {
			int currentApiVersion = android.os.Build.VERSION.SDK_INT;
			// Below API 11 the copy is skipped, but the launch is still tried.
			if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB) {
				String weiXinStr = UserPreferences.getString("weixinValue");
				if (!TextUtils.isEmpty(weiXinStr)) {
					// 得到剪贴板管理器
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("text", weiXinStr);
					cmb.setPrimaryClip(clip);
				}
			}

            // The copy has already been made, so the value stays on the clipboard even if the
            // launch below fails.
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an Activity
            // and opens the target app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "未安装微信或安装的版本不支持", Toast.LENGTH_SHORT).show();
		}

	}

}
