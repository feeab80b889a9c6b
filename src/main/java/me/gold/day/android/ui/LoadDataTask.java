/*
 * Loads the product for LoadDataActivity off the main thread. It reads the "subKey" extra and
 * loads a stored Optional, then prefers the DAO record with the same treaty code and otherwise
 * falls back to LocalModelCache. onPreExecute shows contentView during the work. onPostExecute
 * hides it again, then either stores the result in productInfo and enables clickTextView, or shows
 * a failure toast.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;
import android.view.View;

import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;
import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.tools.LocalStore;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class LoadDataTask extends AsyncTask<Void,Void,Optional> {
    final LoadDataActivity activity;
    LoadDataTask(LoadDataActivity activity){
        this.activity = activity;
    }
    @Override
    protected Optional doInBackground(Void... voids) {
        Optional optional = null;
        try {
            String subKey =activity.getIntent().getStringExtra("subKey");
            // A null or blank subKey skips every lookup, and the task ends with null.
            if(subKey != null && subKey.trim().length() > 0){
                Optional o = LocalStore.loadOptional(subKey);
                if (o != null) {
                    LiveLog.logError("LoadDataActivity", "code=" + o.getTreaty());
                    // The DAO record found by this treaty code wins over the cached copy.
                    Optional optional1 = new OptionalDao(activity.activity).findByTreaty(StringUtils.valueOrDefault(o
                            .getTreaty(), ""));
                    if(optional1 == null){
                        // LocalModelCache is asked only when the DAO has no match; a null from it
                        // also leaves the result null.
                        Optional optional_tmp =LocalModelCache.getCached(activity.activity,o);
                        if(optional_tmp != null){
                            optional = optional_tmp;
                        }
                    }else{
                        optional = optional1;
                    }
                }
            }
        }catch (Exception e){
            // Exceptions are printed, and null reaches onPostExecute unless a record was already
            // chosen.
            e.printStackTrace();
        }
        return optional;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // contentView is made visible here and hidden in onPostExecute, so it shows only while the
        // background lookup runs.
        if (activity.contentView != null) {
            activity.contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Optional optional) {
        super.onPostExecute(optional);
        if (activity.contentView != null) {
            activity.contentView.setVisibility(View.GONE);
        }
        if(optional!=null){
            activity.productInfo = optional;
            if (activity.clickTextView != null) {
                // The retry listener is set only after a successful load, so clickTextView stays
                // inert on failure.
                activity.clickTextView.setOnClickListener(new LoadDataRetryClickListener(this));
            }
        }else{
            activity.showCusToast("数据加载失败！");
        }
    }
}
