/*
 * Loads a news item in the background and passes the outcome to handleMessage on the UI thread.
 * doInBackground fills the {ids} placeholder of the api template with the id and fetches through
 * LoadingHelper. For example, "news/{ids}" with id 7 becomes "news/7". onPostExecute shows a toast
 * and sends what 20 with a null obj on failure, or sends what 30 with the bean on success.
 */
package me.gold.day.android.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.NewInfoBean;
import cn.calrenor.day.util.LoadingHelper;

public class NewsDetailTask extends AsyncTask<Object, Object, NewInfoBean> { 
 
  
	NewInfoBean data = null;
	String id,api;
	WebView webView = null;
	TextView title = null;
	TextView time = null;
	Activity activity = null;
	Context context = null;
	public NewsDetailTask(String gid,Activity activity,String api){
		id = gid;
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.api = api;
    }
	 
	@Override
	protected void onPostExecute(NewInfoBean result) {
		// Message codes: 20 = loading failed, 30 = loaded.
		if(result == null) {
			Toast.makeText(this.context, "网络异常或网络延迟", Toast.LENGTH_SHORT).show();
			Message msg = new Message();
			msg.what = 20;
			msg.obj = result;
			this.handleMessage(msg);
		}else {
			Message msg = new Message();
			msg.what = 30;
			msg.obj = result;
			this.handleMessage(msg);
		}
	}

	@Override
	protected NewInfoBean doInBackground(Object... params) {
		if(!this.isCancelled()) {
			AppConfig.getInstance(context).init();
			try {
				LoadingHelper helper = new LoadingHelper(context);
				data = helper.fetchNewsDetail(api.replace("{ids}",id));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// data stays null when the task was cancelled or the fetch threw, and onPostExecute treats
		// that as failure.
		return data;
	}
 
    /**
     * The base version ignores the message and returns false.
     */
    public boolean handleMessage(Message msg) {
		
		return false;
	}
}
