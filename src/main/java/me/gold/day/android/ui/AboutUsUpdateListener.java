/*
 * Responds to the result of an app update check on the about screen. A newer version opens the
 * update dialog; otherwise the outcome is reported with a toast on the owning activity.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

class AboutUsUpdateListener implements UmengUpdateListener {

	final AboutUsActivity activity;
	final TextView versionView;

	AboutUsUpdateListener(AboutUsActivity activity, TextView versionView) {
		this.activity = activity;
		this.versionView = versionView;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
			break;
		case 1: // has no update
			// The no-update toast and the reveal of versionView happen only when auto popup is
			// disabled. Status codes other than 0, 1 and 3 fall through the switch with no effect.
			if (!UpdateConfig.isUpdateAutoPopup()) {
				activity.showCusToast("已经是最新版本！");
				if (versionView != null) {
					versionView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 3: // time out
			activity.showCusToast("检测已超时，请重试");
			break;
		}
	}
}
