/*
 * Ties a WebView's progress and file-picking events to the hosting activity. It shows a loading
 * dialog early in a page load and hides it when the load completes. Every file-chooser request is
 * handed to the activity.
 */
package me.gold.day.android.ui.register;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ChooseFileChromeClient extends WebChromeClient
{
	final ChooseFileWebActivity activity;
	
	ChooseFileChromeClient(ChooseFileWebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		super.onProgressChanged(view, newProgress);
		
		// The dialog is shown only below 50 percent and only when none is already up, so repeated
		// progress events do not stack dialogs; from 50 to 99 the dialog state is left alone.
		if (newProgress < 50 && ! activity.isProgressDialogShowing() )
		{
			activity.showNetLoadingProgressDialog("加载中...");
		}
		
		if ( newProgress == 100 )
		{
			this.activity.hideNetLoadingProgressDialog();
	    }
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{		
		return super.onJsAlert(view, url, message, result);
	} 
	
    public void openFileChooser(ValueCallback<Uri> uploadMsg)
    {  
    	this.activity.openFileChooser(uploadMsg);
    }  
  
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
    {  
    	this.activity.openFileChooser(uploadMsg);
    }  
  
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {  
    	this.activity.openFileChooser(uploadMsg);
    }  
    
    @Override
    public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        // Returning true tells the WebView the request has been taken, so the activity must later
        // invoke filePathCallback.
        this.activity.openFileChooserLollipop(filePathCallback);
    	
        return true;
    }
}
