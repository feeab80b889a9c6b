/*
 * Refreshes LoadingActivity's cached welcome image off the main thread. It fetches an image URL
 * from the address in params[0] and compares it to "welcom_img_cachekey" in the "cache_img"
 * preferences. Only when they differ does it delete the old image and download the new one.
 * startTime is the caller's start moment, used to log elapsed time.
 */
package me.gold.day.android.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;

class WelcomeImageTask extends AsyncTask<String,Void,String> {
    final LoadingActivity activity;
    final long startTime;
    WelcomeImageTask(LoadingActivity activity,long startTime){
        this.activity = activity;
        this.startTime = startTime;
    }
    @Override
    protected String doInBackground(String... params) {
        try {
            // params[0] must be the address of the welcome-image service; its reply is the image
            // URL.
            String welocme_img_url = HttpRequester.get(activity.activity,params[0]);
            LiveLog.logError(activity.logTag, "take time getStringFromGet  "+(System.currentTimeMillis()-startTime));
            if(welocme_img_url!=null && welocme_img_url.trim().length()!=0){
                //若缓存的key改变，则执行将图片存到本地的操作
                SharedPreferences sp = activity.activity.getSharedPreferences("cache_img", Activity.MODE_PRIVATE);
                String cachekey = sp.getString("welcom_img_cachekey", null);
                // Example: a cached "a.jpg" and a reply "b.jpg" differ, so the image is replaced,
                // while equal values skip both steps. A missing cached key also counts as changed.
                boolean cacheKeyChanged = cachekey == null || welocme_img_url == null || !cachekey.equals(welocme_img_url);
                if (cacheKeyChanged) {
                    //require save
                    activity.deleteCachedImage(activity.activity, welocme_img_url);
                    boolean isSave = activity.downloadImage(activity.activity, welocme_img_url, "WELOCME_LOCAL_FILE_NAME");
                    LiveLog.logError(activity.logTag,"take time getStringFromGet and save bg "+(System.currentTimeMillis()-startTime));
                    LiveLog.logError(activity.logTag, "is saved "+isSave);
                }
            } else {
                // The task returns null for a null or blank reply, and "" otherwise, including
                // after an exception.
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        // The result is not used here.
        super.onPostExecute(s);
    }
}
