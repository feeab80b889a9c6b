/*
 * Positive-button handler for the login dialogs. A non-empty activityTag takes priority: the
 * intent comes from DeepLinkRouter.buildRouteIntent with the extras. Otherwise, a positive
 * requestCode starts LoginActivity for a result and also passes the code as the
 * "startActivityForResult" extra. Zero or a negative code just starts LoginActivity.
 */
package me.gold.day.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

import me.gold.day.android.ui.LoginActivity;

final class LoginClickListener implements
		DialogInterface.OnClickListener {
	final String activityTag;

	final Context context;

	final int requestCode;
	
	final Map<String,String> extras;

	LoginClickListener(final String activityTag, final Context context, final Map<String,String> extras,
			final int requestCode) {
		this.activityTag = activityTag;
		this.context = context;
		this.extras = extras;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(!TextUtils.isEmpty(activityTag)){
			Intent intent = DeepLinkRouter.buildRouteIntent(context, LoginActivity.class, activityTag, extras);
			context.startActivity(intent);
			return;
		}

		if (requestCode > 0) {
			Intent intent = new Intent(context,
					LoginActivity.class);
			intent.putExtra(
					"startActivityForResult",
					requestCode);
			// A context that is not an Activity cannot receive a result, so it falls back to
			// startActivity, and the code then travels only as the extra.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent,
						requestCode);
			} else {
				context.startActivity(intent);
			}
		} else {

			Intent intent = new Intent(context,
					LoginActivity.class);
			context.startActivity(intent);
		}

	}
}
