/*
 * Claims the treasure box on the product detail screen off the UI thread, using the activity and
 * box views of the TreasureImageClickListener that starts it. A loading dialog covers the request.
 * The background step picks the treasure type from the response the screen already holds and asks
 * TreasureHelper to claim it. On success, the box is hidden, its animation and queued messages are
 * stopped and the treasure dialog opens. The share error code opens the empty-box dialog instead,
 * and any other result shows a toast.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.discover.TreasureHelper;

/**
 * Claims the product screen's treasure box (the type it was shown for) off the UI thread; on
 * success the box goes and the treasure dialog shows.
 */
class ProductDetailWrapper extends AsyncTask<Void, Void, CommonResponse<Treasure>> {
    final TreasureImageClickListener owner;

    ProductDetailWrapper(TreasureImageClickListener owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        owner.activity.showNetLoadingProgressDialog("");
    }

    @Override
    protected CommonResponse<Treasure> doInBackground(Void... params) {
        CommonResponse<Treasure> shown = owner.activity.treasureResponse;
        // Falls back to FUNCTION_CODE_FIRST when the screen has no treasure response, or its data
        // or type code is null.
        String type = shown != null && shown.getData() != null && shown.getData().getTreasureTypeCode() != null
                ? shown.getData().getTreasureTypeCode() : TreasureHelper.FUNCTION_CODE_FIRST;
        return TreasureHelper.clickTreasure(owner.activity, type);
    }

    @Override
    protected void onPostExecute(CommonResponse<Treasure> response) {
        owner.activity.hideNetLoadingProgressDialog();
        // With no response, the loading dialog is closed and nothing else happens.
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            owner.treasureView.setVisibility(View.GONE);
            owner.treasureImage.clearAnimation();
            // Drops any pending messages with what 0 from treasureHandler.
            owner.activity.treasureHandler.removeMessages(0);
            // Records the claim time under ICON_CLOSE_KEY before the dialog opens.
            TreasureHelper.saveTreasureTime(owner.activity, ProductDetailActivity.ICON_CLOSE_KEY, System.currentTimeMillis());
            TreasureHelper.showTreasureDialog(owner.activity, response.getData(), new TreasureClaimCallback(this, response));
        } else if (TreasureHelper.FUNCTION_CODE_SHARE.equals(response.getErrorCode())) {
            TreasureHelper.showEmptyTreasureDialog(owner.activity, new ResetStateCallback(this));
        } else {
            // A null, empty or whitespace-only error text falls back to the generic failure
            // message.
            owner.activity.showCusToast(response.getErrorInfo() != null && response.getErrorInfo().trim().length() > 0
                    ? response.getErrorInfo() : "操作失败！");
        }
    }
}
