/*
 * Opens the treasure chest: it shows a loading dialog, sends the click request through
 * TreasureHelper in the background, then hides the dialog and handles the response on the UI
 * thread. Success hides the banner, stops the animation, removes what-0 messages, saves the click
 * time and shows the treasure dialog with a TreasureOpenCallback. On failure, error code "11207"
 * shows the empty-chest dialog, a non-blank error text is toasted, and anything else gets a
 * generic failure toast.
 */
package me.gold.day.android.ui.fragment;

import android.os.AsyncTask;
import android.view.View;

import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.discover.TreasureHelper;

/**
 *请求打开宝箱
 *
 */
class TreasureTask extends AsyncTask<Void, Void, CommonResponse<Treasure>> {

    final TreasureClickListener clickListener;

    TreasureTask(TreasureClickListener cl) {
        clickListener = cl;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null activity or one that is not a BaseActivity throws here; the exception is printed
        // and the request still goes ahead.
        try{
            ((BaseActivity) clickListener.fragment.getActivity()).showNetLoadingProgressDialog("");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected CommonResponse<Treasure> doInBackground(Void... params) {
        try {
            return TreasureHelper.clickTreasure(clickListener.fragment.getActivity(), "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A request that throws returns null, and onPostExecute then only hides the dialog, with
        // no toast.
        return null;
    }

    @Override
    protected void onPostExecute(CommonResponse<Treasure> r) {
        super.onPostExecute(r);
        try{
            ((BaseActivity) clickListener.fragment.getActivity()).hideNetLoadingProgressDialog();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (r != null) {
            try {
                if (r.isSuccess()) {
                    // 点击宝箱后，更新后面的宝箱显示状态
                    clickListener.bannerView.setVisibility(View.GONE);
                    clickListener.animatedView.clearAnimation();
                    clickListener.fragment.treasureHandler.removeMessages(0);
                    // 保存点击宝箱的时间
                    long time = System.currentTimeMillis();
                    TreasureHelper.saveTreasureTime(clickListener.fragment.getActivity(), clickListener.fragment.logTag, time);
                    // 请求显示宝箱
                    TreasureHelper.showTreasureDialog(clickListener.fragment.getActivity(), r.getData(), new TreasureOpenCallback(this, r));
                } else {
                    if ("11207".equals(r.getErrorCode())) {
                        TreasureHelper.showEmptyTreasureDialog(clickListener.fragment.getActivity(), new TreasureDismissCallback(this));
                    } else if (r.getErrorInfo() != null && r.getErrorInfo().trim().length() > 0) {
                        clickListener.fragment.showToast(r.getErrorInfo());
                    } else {
                        clickListener.fragment.showToast("操作失败！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
