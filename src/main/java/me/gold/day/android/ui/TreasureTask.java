/*
 * Claims the treasure box off the main thread. onPreExecute shows a loading dialog, doInBackground
 * calls TreasureHelper.clickTreasure with code 1002 and yields null on any exception, and
 * onPostExecute hides the dialog and acts on the reply. Success hides and stops the box, cancels a
 * pending TREASURE_REFRESH, saves the claim time and shows the treasure dialog with
 * TreasureCallback. Error code 11207 shows the empty-box dialog with LoginRequiredCallback, and
 * any other error shows a toast.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;
import me.gold.day.android.discover.TreasureHelper;

class TreasureTask extends AsyncTask<Void, Void, CommonResponse<Treasure>> {

	final TreasureClickListener clickListener;

	TreasureTask(TreasureClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		clickListener.activity.showNetLoadingProgressDialog("");
	}

	@Override
	protected CommonResponse<Treasure> doInBackground(Void... params) {
		CommonResponse<Treasure> responseObj = null;
		try {
			responseObj = TreasureHelper.clickTreasure(
					clickListener.activity.activity, "1002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseObj;
	}

	@Override
	protected void onPostExecute(CommonResponse<Treasure> responseObj) {
		super.onPostExecute(responseObj);
		clickListener.activity.hideNetLoadingProgressDialog();
		// A null reply, as after an exception in doInBackground, only closes the loading dialog
		// and gives the user no message.
		if (responseObj != null) {
			try {
				if (responseObj.isSuccess()) {
					clickListener.treasureView.setVisibility(View.GONE);
					clickListener.treasureImage.clearAnimation();
					// Cancelling the queued refresh keeps the claimed box from being shown again
					// by the handler that receives TREASURE_REFRESH.
					clickListener.activity.treasureHandler
							.removeMessages(VideoRefreshHandler.TREASURE_REFRESH);
					TreasureHelper.saveTreasureTime(
							clickListener.activity.activity, "VideoActivity",
							System.currentTimeMillis());
					TreasureHelper.showTreasureDialog(
							clickListener.activity.activity, responseObj.getData(),
							new TreasureCallback(this, responseObj));
				} else if ("11207".equals(responseObj.getErrorCode())) {
					TreasureHelper.showEmptyTreasureDialog(
							clickListener.activity.activity,
							new LoginRequiredCallback(this));
				} else {
					// errorInfo that is null or only whitespace falls back to the fixed failure
					// text.
					if (responseObj.getErrorInfo() != null
							&& responseObj.getErrorInfo().trim().length() > 0) {
						clickListener.activity.showCusToast(responseObj
								.getErrorInfo());
					} else {
						clickListener.activity.showCusToast("操作失败！");
					}
				}
			} catch (Exception e) {
				// Exceptions from the UI updates or the dialogs are printed and swallowed, so the
				// task ends quietly.
				e.printStackTrace();
			}
		}
	}

}
