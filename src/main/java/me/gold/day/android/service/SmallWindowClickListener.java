/*
 * Click handler for the floating small window that, when the login-check switch is on, blocks
 * users who are not logged in and otherwise opens the service's dialog.
 */
package me.gold.day.android.service;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;

class SmallWindowClickListener implements View.OnClickListener {

	final SmallWindowService service;
	final Context context;

	SmallWindowClickListener(SmallWindowService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// The login check applies only when the userLoginCheckSwitch setting is true; with it off,
		// any user may open the dialog.
		if (AppConfig.getInstance(context).getBoolean("userLoginCheckSwitch",
				false) && !new UserDao(context).isLoggedIn()) {
			Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is built once through showDialog; later clicks reshow the same instance if it
		// is hidden.
		if (service.dialog == null) {
			service.showDialog();
		} else {
			if (!service.dialog.isShowing()) {
				service.dialog.show();
			}
		}
	}
}
