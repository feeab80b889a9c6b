/*
 * Builds the app's dialogs and popups and opens other apps by package name. Alert dialogs come
 * from buildAlertDialog and view-based ones from buildViewDialog; the create helpers only fix the
 * title, labels and listeners. The listeners attached here, from this package, dismiss the dialog
 * they were given and then start the next screen. All login variants go through createLoginDialog,
 * whose positive button is a LoginClickListener. showAdviserPopup picks either a centred dialog or
 * an anchored popup and passes both cases to bindAdviserActions, which wires the rows and shows
 * the container.
 */
package me.gold.day.android.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.R;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;

public class DialogHelper extends DeepLinkRouter {

	/**
	 * 判断YY语音是否安装
	 */
    public static boolean isYyInstalled(Context context) {
        boolean flag = false;
        String packageName = "com.duowan.mobile";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return flag;
    }
    private static final String yyPackageName = "com.duowan.mobile";		// YY包名
    /**
     * Class name of the activity opened directly by openYyChannel; it is paired with the package
     * name the PackageManager returns.
     */
    private static final String yyChannelActivity = "com.yy.mobile.ui.channel.ChannelActivity"; 	// YY直播间频道页包名

    /**
     * 用户跳转到yy直播间
     * @param topSid 频道sid
     * @param ssid 频道ssid
     */
    public static void openYyChannel(Context context, long topSid, long ssid) {

        // A missing package leaves info null and shows an install toast. Otherwise an explicit
        // intent carries both ids as long extras, and a failed start shows an upgrade toast
        // instead of crashing.
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(yyPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            Toast.makeText(context.getApplicationContext(), "请安装YY语音后使用！", Toast.LENGTH_SHORT).show();
        } else {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(info.packageName, yyChannelActivity));
                intent.putExtra("channel_sid", topSid);
                intent.putExtra("channel_ssid", ssid);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context.getApplicationContext(), "请升级到最新版！", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }

    }

	/**
	 * The cancel label is passed as null, so buildAlertDialog adds only the positive button.
	 */
	public static Dialog createTwoButtonDialog(Context context, String title,
			String text, String okText, DialogInterface.OnClickListener listener) {

		return buildAlertDialog(context, title, text, okText, null, listener,
				null);
	}

	/**
	 * Fixed title and OK/cancel labels, with a separate listener for each button.
	 */
	public static Dialog createConfirmDialog(Context context,
			String userSource, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {

		return buildAlertDialog(context, "提示信息", userSource, "确定", "取消",
				listener,cancelListener);
	}

	/**
	 * Same as createConfirmDialog, but it takes a CharSequence, so styled text such as a Spanned
	 * can be shown.
	 */
	public static Dialog createMessageDialog(Context context,
			CharSequence userSource, DialogInterface.OnClickListener listener,DialogInterface.OnClickListener cancelListener) {

		return buildAlertDialog(context, "提示信息", userSource, "确定", "取消",
				listener,cancelListener);
	}

	/**
	 * From API 11 it uses the Holo light dialog theme without an action bar; below that, it uses
	 * the default theme.
	 */
	public static Dialog buildAlertDialog(Context context, String title,
			CharSequence userSource, String okLabel, String cancelLabel,
			DialogInterface.OnClickListener listener, DialogInterface.OnClickListener cancelListener) {

		AlertDialog.Builder builder = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			builder = new AlertDialog.Builder(context);
		}

		AlertDialog dialog = null;
		// A null cancelLabel is what selects the one-button form; cancelListener is then ignored.
		if (cancelLabel == null)
			dialog = builder
					.setTitle(title)
					.setIcon(R.drawable.liverooms_tips_icon_pressed)
					.setMessage(userSource)
					.setPositiveButton(okLabel, listener).create();
		else
			dialog = builder
					.setTitle(title)
					.setIcon(R.drawable.liverooms_tips_icon_pressed)
					.setMessage(userSource)
					.setPositiveButton(okLabel, listener)
					.setNegativeButton(cancelLabel, cancelListener)
					.create();
		// The window of the built dialog gets a transparent background, centred gravity and a dim
		// of half strength.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		lp.windowAnimations = android.R.style.Animation_InputMethod;
		window.setAttributes(lp);
		// FLAG_DIM_BEHIND is what makes dimAmount take effect. The setWindowAnimations call after
		// it replaces the animation set in lp, so the translucent animation is the one used.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(android.R.style.Animation_Translucent);
		return dialog;
	}

	/**
	 * useTheme of -1 keeps the default-theme builder; the theme is also skipped below API 11.
	 * Buttons are added only for non-null listeners, so null listeners give a dialog with no
	 * buttons, which its own views must close.
	 */
	public static Dialog buildViewDialog(Context context, View view,
			int useTheme, String title, String okTxt, String cxlTxt,
			DialogInterface.OnClickListener okLst, DialogInterface.OnClickListener cxlLst) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && useTheme != -1)
			builder = new AlertDialog.Builder(context, useTheme);

		builder.setIcon(R.drawable.liverooms_tips_icon_pressed);
		builder.setTitle(title);
		builder.setView(view);
		
		if(okLst != null)
			builder.setPositiveButton(okTxt, okLst);
		
		if(cxlLst != null)
			 builder.setNegativeButton(cxlTxt, cxlLst);

		Dialog dialog = builder.create();
		dialog.getWindow().setWindowAnimations(
				android.R.style.Animation_Translucent);
		return dialog;
	}

	public static Dialog createGetBeansDialog(Context context) {
		// The dialog has no title buttons; each button found in the layout gets a listener holding
		// this dialog, so it can dismiss it before navigating. Views missing from the layout are
		// skipped by their null checks.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_getbeans_view, null);

		Dialog dialog = buildViewDialog(context, view,
				R.style.dialog_whith_input, "提示信息", null, null, null,
				null);

		Button btnGuess = (Button) view.findViewById(R.id.btn_guess);
		if (btnGuess != null) {
			// When AppConfig disables the feature, the guess button is hidden entirely rather than
			// left without a listener.
			if (AppConfig.getInstance(context).isGuessEnabled()) 
				btnGuess.setOnClickListener(new GuessClickListener(dialog, context));
			else 
				btnGuess.setVisibility(View.GONE);
		}
		Button btnAccBeans = (Button) view.findViewById(R.id.btn_account);
		if(btnAccBeans != null){
			btnAccBeans.setOnClickListener(new AccountSourceClickListener(dialog,context));
		}
		Button btnLive = (Button) view.findViewById(R.id.btn_live);
		if (btnLive != null) 
			btnLive.setOnClickListener(new LiveClickListener(dialog, context));
		
		TextView txtOther = (TextView) view.findViewById(R.id.txt_other);
		if (txtOther != null) 
			txtOther.setOnClickListener(new OtherClickListener(dialog, context));
		
		return dialog;
	}



	/**
	 * @param message 提示内容
	 * @param requestCode 请求代码
	 * @param activityTag 登录成功之后进行的界面跳转
	 * @param cxlLst 取消对话框监听事件
	 */
	public static Dialog createLoginDialog(Context context, String message,
			int requestCode, String activityTag, Map<String, String> extras, DialogInterface.OnClickListener cxlLst) {

		// The positive button is labelled for login and carries the route tag, extras and request
		// code to LoginClickListener; cxlLst may be null.
		return buildAlertDialog(context, "提示信息", message, "登录", "取消",
				new LoginClickListener(activityTag, context, extras, requestCode),cxlLst);
	}

	/**
	 * 创建包含点击事件的登陆对话框
	 * @param message 提示内容
	 * @param requestCode 请求代码
	 */
	public static Dialog createSimpleDialog(Context context, String message,
			int requestCode) {

		// The request code is passed on, so a positive code starts the login screen for a result
		// when the context is an Activity.
		return createLoginDialog(context, message, requestCode, null, null,null);
	}

	public static Dialog createSimpleDialogWithListener(Context context,
			String message, int requestCode,
			DialogInterface.OnClickListener cxlLst) {

		return createLoginDialog(context, message, requestCode, null, null,cxlLst);
	}

	/**
	 * With a -1 request code and no tag, tapping the button simply starts the login screen.
	 */
	public static Dialog createTitleDialog(Context context, String message) {
		return createLoginDialog(context, message, -1, null, null,null);
	}

	/**
	 * A non-empty activityTag makes LoginClickListener build a route intent with the extras, and
	 * the request code is not used.
	 */
	public static Dialog createInfoDialog(Context context, String message, String activityTag, Map<String, String> extras) {
		return createLoginDialog(context, message, -1, activityTag, extras, null);
	}

	/********************** 一对一顾问链接 ********************************/

	public static void showAdviserPopup(Activity act, BaseFragment frag,
			View anchor, int sceneType) {

		// sceneType 1 shows a centred dialog; any other value shows a popup below the anchor.
		if (sceneType == 1) { // 一对一顾问链接的场景
			View view = View.inflate(act, R.layout.dialog_adviser_item, null);

			// No title and no buttons; the rows close the dialog through AdviserClickListener.
			Dialog dialog = buildViewDialog(act, view,
					R.style.dialog_whith_input, null, null, null, null, null);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The transparent window background lets the layout's own background show.
			window.setBackgroundDrawableResource(android.R.color.transparent);
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.5f;
			lp.windowAnimations = android.R.style.Animation_InputMethod;
			window.setAttributes(lp);
			bindAdviserActions(act, frag, anchor, view, sceneType, null,
					dialog);

		} else { // 用户中心点击顾问链接的作为

			View view = View.inflate(act, R.layout.popup_adviser_window,
					null);
			// WRAP_CONTENT sizes the popup to its content; bindAdviserActions measures that width
			// to centre it.
			PopupWindow popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			bindAdviserActions(act, frag, anchor, view, sceneType,
					popupWindow, null);
		}
	}

	public static Dialog createWeixinDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_weixin_view, null);

		// A plain Dialog instead of an AlertDialog, so the layout supplies every control,
		// including the close button.
		Dialog dialog = new Dialog(context,
				android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

		dialog.setContentView(view);

		Button btnClose = (Button) view.findViewById(R.id.btn_close);
		if (btnClose != null) {
			btnClose.setOnClickListener(new DismissClickListener(dialog));
		}
		Button btnWeixin = (Button) view.findViewById(R.id.btn_enter_weixin);
		if(btnWeixin != null){
			// Shows the value stored under "weixinValue". WeixinCopyClickListener reads the key
			// again on click, so it copies the value current at tap time.
			String weiXinStr = UserPreferences.getString("weixinValue");
			btnWeixin.setText("微信号 ： " + weiXinStr);
			btnWeixin.setOnClickListener(new WeixinCopyClickListener(context));
		}
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Uses the app's own transparent colour resource here, not the platform one used elsewhere
		// in this class.
		window.setBackgroundDrawableResource(R.color.transparent);
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		lp.windowAnimations = android.R.style.Animation_InputMethod;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setWindowAnimations(android.R.style.Animation_Translucent);
		return dialog;
	}

	public static void bindAdviserActions(Context context, BaseFragment frag,
			View anchor, View view, int sceneType, PopupWindow popupWindow,
			Dialog dialog) {

		// One listener instance serves all three rows and tells them apart by view id.
		AdviserClickListener clickLst = new AdviserClickListener(context, frag, popupWindow, dialog);

		TextView txtOnline = (TextView) view
				.findViewById(R.id.txt_adviser_online);

		if (txtOnline != null)
			txtOnline.setOnClickListener(clickLst);

		TextView txtQQ = (TextView) view.findViewById(R.id.txt_adviser_qq);

		if (txtQQ != null)
			txtQQ.setOnClickListener(clickLst);

		TextView txtWeixin = (TextView) view
				.findViewById(R.id.txt_adviser_weixin);

		if (txtWeixin != null)
			txtWeixin.setOnClickListener(clickLst);

		// sceneType 1 with a dialog shows it. sceneType 1 with a null dialog falls into the else
		// branch, where the inner check fails, so nothing appears.
		if (sceneType == 1 && dialog != null) {
			dialog.show();
		} else {
			if (sceneType != 1 && popupWindow != null) {
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				// A background drawable is set so the popup receives touches outside itself and
				// can be closed by them.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				if (view != null && anchor != null) {
					// Measuring with no constraints gives the popup's natural width before it has
					// been laid out, which the centring needs.
					view.measure(View.MeasureSpec.UNSPECIFIED,
							View.MeasureSpec.UNSPECIFIED);
					int popupWidth = view.getMeasuredWidth();

					int[] location = new int[2];
					// Example: for an anchor at screen (100, 400) that is 200 wide and 50 high,
					// with a popup 160 wide, x = 100 + 100 − 80 = 120 and y = 400 + 50 = 450.
					anchor.getLocationOnScreen(location);

					// show the popup centred below the anchor
					popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
							location[0]
									+ (int) (anchor.getWidth() / 2)
									- popupWidth / 2, location[1]
									+ anchor.getHeight());
				}
			}
		}
	}
	
	
	/**
	 * 判断APP是否已安装
	 * @param context 上下文
	 * @param packageName 包名
	 * @return true : false
	 */
	public static boolean isAppInstalled(Context context, String packageName){
		boolean flag = false;
		// A null or empty name returns false without asking the PackageManager, and a
		// NameNotFoundException also gives false.
		if(packageName != null && !"".equals(packageName)){
			try {
				ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
				if(applicationInfo != null){
					flag = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				flag = false;
			}
		}
		
		return flag;
	}
	
	/**
	 * 启动APP
	 * @param packageName 包名
	 */
	public static void launchApp(Context context, String packageName ){
		try {
			// Launches the first ACTION_MAIN activity with the launcher category found in the
			// package. A missing package is logged, and no match does nothing.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(packageInfo.packageName);
			List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
			ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
			if(resolveinfo != null){
				String packageNames = resolveinfo.activityInfo.packageName;
				String className = resolveinfo.activityInfo.name;
				// The second intent names the resolved activity explicitly, so that activity
				// starts without being resolved again.
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				ComponentName componentName = new ComponentName(packageNames, className);
				intent2.setComponent(componentName);
				context.startActivity(intent2);
			}  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


}
