package me.gold.day.android.tools;

import android.content.Context;
import android.content.Intent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import me.gold.day.android.adapter.ActivityRouter;
import me.gold.day.android.ui.CallListCommentActivity;
import me.gold.day.android.ui.CopyDetailStrategyActivity;
import me.gold.day.android.ui.FollowDetailActivity;
import me.gold.day.android.ui.GuessUpOrDownActivity;
import me.gold.day.android.ui.LoadDataActivity;
import me.gold.day.android.ui.LoginActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.NewsActivity;
import me.gold.day.android.ui.PersonalSubscriptionDetailActivity;
import me.gold.day.android.ui.VideoPlayerActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.fragment.HomeFragment;
import me.gold.day.android.ui.liveroom.activity.LiveRoomDetailActivity;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;
import me.gold.day.android.ui.register.ReginputPhoneAct;

public class DeepLinkRouter
{

	/**
	 * Every accepted route must start with this prefix, and resolveRouteIntent rejects anything
	 * else.
	 */
	public static final String SCHEME = "touzile://";

	public static final String ACTION = "action";
	/**
	 * Boolean extra that NotificationHelper sets to true on the intents it launches; isGoHome
	 * reads it back.
	 */
	public static final String GO_HOME = "gohome";

	public static final String MAIN = "main";
	public static final String LOGIN = "login";
	public static final String REGISTER = "register";
	public static final String WEB_VIEW = "webView";
	public static final String CALL_LIST_DETAIL = "calllistDetail";
	public static final String OPEN_ACCOUNT = "openAccount";
	public static final String NEWS = "news";
	public static final String LIVE_ROOM_DETAIL = "liveRoomDetail";
	public static final String VIDEO = "video";
	public static final String GUESS = "guess";
	
	public static final String SUB_ANALYST = "subAnalyst";
	public static final String SUB_NEWS = "subNews";
	public static final String OPER_SUGG = "operSugg";
	public static final String SUB_PDA_SIGNAL = "subPdaSignal";
	public static final String OPEN_LIVE_VIDEO = "openLiveVideo";
	public static final String OPEN_24_LIVE_VIDEO = "open24LiveVideo";

	/**
	 * Maps action names to fully qualified activity class names. When a route has a query, an
	 * action missing here makes resolveRouteIntent return null. Actions that share a class, such
	 * as main and openLiveVideo, differ only by the extras added later.
	 */
	public static Map<String, String> ROUTE_CLASSES = new HashMap<String, String>();
	static
	{
		ROUTE_CLASSES.put(MAIN, MainActivity.class.getName());
		ROUTE_CLASSES.put(LOGIN, LoginActivity.class.getName());
		ROUTE_CLASSES.put(REGISTER, ReginputPhoneAct.class.getName());
		ROUTE_CLASSES.put(WEB_VIEW, WebActivity.class.getName());
		ROUTE_CLASSES.put(CALL_LIST_DETAIL, CallListCommentActivity.class.getName());
		ROUTE_CLASSES.put(OPEN_ACCOUNT, PersonalChooseExchangeActivity.class.getName());
		ROUTE_CLASSES.put(NEWS, CopyDetailStrategyActivity.class.getName());
		ROUTE_CLASSES.put(LIVE_ROOM_DETAIL, LiveRoomDetailActivity.class.getName());
		ROUTE_CLASSES.put(VIDEO, VideoPlayerActivity.class.getName());
		ROUTE_CLASSES.put(GUESS, GuessUpOrDownActivity.class.getName());
		ROUTE_CLASSES.put(SUB_ANALYST, FollowDetailActivity.class.getName());
		ROUTE_CLASSES.put(SUB_NEWS, PersonalSubscriptionDetailActivity.class.getName());
		ROUTE_CLASSES.put(OPER_SUGG, NewsActivity.class.getName());
		ROUTE_CLASSES.put(SUB_PDA_SIGNAL, LoadDataActivity.class.getName());
		ROUTE_CLASSES.put(OPEN_LIVE_VIDEO, MainActivity.class.getName());
		ROUTE_CLASSES.put(OPEN_24_LIVE_VIDEO, VideoPlayerActivity.class.getName());
	}

	/**
	 * 跳转路由
	 */
	public static void startRoute(Context context, String route)
	{
		// A null Intent means the route was blank, lacked the scheme or failed to resolve, and
		// then nothing is launched.
		Intent startInt = resolveRouteIntent(context, route);
		if (startInt != null)
		{
			context.startActivity(startInt);
		}
	}

	/**
	 * 提供build 其它界面跳转到自身界面的方法
	 * 协议格式: touzile://actionName?key1=value1&key2=value2
	 * @param targetClass	目标activity
	 * @param actionName	添加的动作
	 * @param params		要传递的参数
	 */
	public static Intent buildRouteIntent(Context context, Class targetClass, String actionName,
			Map<String, String> params)
	{
		StringBuffer sb = null;
		Intent startInt = null;
		try
		{
			sb = new StringBuffer();
			sb.append(SCHEME);
			sb.append(actionName);
			sb.append("?");
			int cnt = 0;
			for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); cnt++)
			{
				// cnt rises in the loop update after each pair, so & comes before every pair
				// except the first.
				if(cnt > 0)sb.append("&");
				String key = it.next();
				sb.append(key);
				sb.append("=");
				sb.append(params.get(key));
			}
		} catch (Exception e)
		{
			// A null params map fails at keySet and yields null.
			e.printStackTrace();
			return null;
		}
		startInt = new Intent();
		startInt.setClass(context, targetClass);
		startInt.putExtra(ACTION, sb.toString());
		return startInt;
	}

	/**
	 * 解析路由返回发转intent
	 */
	public static Intent resolveRouteIntent(Context context, String route)
	{
		Intent startInt = null;
		try
		{
			// The scheme check runs on the trimmed route, so surrounding spaces are tolerated.
			if (route == null || route.trim().length() == 0)
				return null;

			route = route.trim();
			if (!route.startsWith(SCHEME))
				return null;

			String routeAction = ContentHelper.replace(route, SCHEME, "");

			if (routeAction.contains("?"))
			{
				String[] combo = routeAction.split("\\?");
				startInt = new Intent();
				String action = combo[0].trim();
				if (ROUTE_CLASSES.containsKey(action))
				{
					startInt.setClassName(context, ROUTE_CLASSES.get(action));

					if (combo.length > 1)
					{
						String paramSeq = combo[1];
						String[] queryArr = paramSeq.split("&");
						for (int i = 0; i < queryArr.length; i++)
						{
							String paramStr = queryArr[i].trim();
							// A pair without = gets an empty value, a pair with a blank key is
							// skipped, and for a=b=c only b is kept.
							String[] paramArr = paramStr.split("=");
							String key = "";
							if (paramArr.length > 0)
								key = paramArr[0].trim();
							String val = "";
							if (paramArr.length > 1)
							{
								val = paramArr[1].trim();
							}
							val = StringUtils.valueOrDefault(val, "");
							// Only a key named url, in any letter case, is URL-decoded as UTF-8. A
							// malformed escape throws to the outer catch and makes the whole route
							// null.
							if (key.equalsIgnoreCase("url"))
							{
								if (val.length() > 0)
								{
									val = URLDecoder.decode(val, "utf-8");
								}
							}
							if (key != null && key.trim().length() > 0)
							{
								startInt.putExtra(key, val);
							}
						}
					}
					// openLiveVideo opens the main screen on its live tab.
					if(OPEN_LIVE_VIDEO.equals(action)){
						 startInt.putExtra("tabTagString","LIVING");
					} else if(OPEN_24_LIVE_VIDEO.equals(action)){
						// Depends on HomeFragment's static list already being filled. If it is
						// null or empty, the video screen gets no object extra.
						if(HomeFragment.videoRooms != null && HomeFragment.videoRooms.size() > 0){
							startInt.putExtra("object",HomeFragment.videoRooms.get(0));
						}
					}
					//解析协议新闻协议
					try {
						// For news, type 4 opens CallListCommentActivity, and other numeric types
						// use ActivityRouter. A non-numeric type is caught here, and the news
						// activity stays.
						if(action != null && action.equalsIgnoreCase(NEWS)){
							// Example: type=4 switches to CallListCommentActivity, type=2 asks
							// ActivityRouter for a class, and a missing type keeps
							// CopyDetailStrategyActivity from the table.
							String type = startInt.getStringExtra("type");
							if(type != null){
								int typeId = Integer.parseInt(type.trim());
								if(typeId == 4){
									startInt.setClassName(context, CallListCommentActivity.class.getName());
								}else{
									startInt.setClassName(context, ActivityRouter.getActivityClassName(typeId));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				else
				{
					startInt = null;
				}
			} else
			{
				// Without a query, the whole remainder is the action and no extras are added.
				startInt = new Intent();
				String action = routeAction;
				if (ROUTE_CLASSES.containsKey(action))
				{
					startInt.setClassName(context, ROUTE_CLASSES.get(action));
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			startInt = null;
		}

		return startInt;
	}

	public static boolean isGoHome(Context context, Intent extraIntent)
	{
		// Returns false when the extra is absent, as on intents opened through startRoute.
		return extraIntent.getBooleanExtra(GO_HOME, false);
	}


}
