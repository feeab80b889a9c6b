/*
 * One click handler shared by the three adviser rows, which it tells apart by view id. The online
 * row starts an AdviserLoginTask, the qq row opens a link built from two string resources, and the
 * weixin row shows DialogHelper.createWeixinDialog. Whatever was clicked, it then closes the popup
 * it was given, or else the dialog.
 */
package me.gold.day.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.calrenor.day.res.R;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.login.AdviserLoginTask;

final class AdviserClickListener implements View.OnClickListener {

	final Context context;

	final BaseFragment host;

	final PopupWindow popupWindow;

	final Dialog dialog;

	/**
	 * The context must be a BaseActivity, because the online branch casts it.
	 */
	AdviserClickListener(Context context, BaseFragment host, PopupWindow popupWindow, Dialog dialog) {
		this.context = context;
		this.host = host;
		this.popupWindow = popupWindow;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 一对一顾问
		if (v.getId() == R.id.txt_adviser_online) {
			// While AdviserLoginTask.loading is set, a second tap shows the progress dialog
			// instead of starting another task.
			if (!AdviserLoginTask.loading) {
				new AdviserLoginTask((BaseActivity) context, host).execute();
			}else {
				((BaseActivity) context).showNetLoadingProgressDialog("请稍候.....");
			}
			// qq群
		} else if (v.getId() == R.id.txt_adviser_qq) {

			Intent intent = new Intent();
			// The URI is string_qq_group_intent followed directly by string_qq_group_intent_hjr.
			intent.setData(Uri
					.parse(context.getResources()
							.getString(
									R.string.string_qq_group_intent)
							+ context.getResources()
									.getString(
											R.string.string_qq_group_intent_hjr)));
			// If no installed app handles the URI, startActivity throws, and the user gets a toast
			// instead of a crash.
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, "未安装手Q或安装的版本不支持",
						Toast.LENGTH_SHORT).show();
			}
			// 微信公众号
		} else if (v.getId() == R.id.txt_adviser_weixin) {
			DialogHelper.createWeixinDialog(context).show();
		}

		// The popup takes precedence over the dialog; with both null, nothing is closed.
		if (popupWindow != null)
			popupWindow.dismiss();
		else if (dialog != null)
			dialog.dismiss();
	}
}
