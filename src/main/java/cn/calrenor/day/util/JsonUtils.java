/*
 * Typed JSON readers that hand back the caller's default instead of throwing. Each method checks
 * the object and key, then reads the value with the matching org.json getter. On any exception it
 * prints the stack trace and returns the default. The methods share no state, and StrategyService
 * uses optString to fill article details.
 */
package cn.calrenor.day.util;

import org.json.JSONObject;

public class JsonUtils {

	//获取json数据，若异常返回默认值
	public static int optInt(JSONObject jsonobject, String key, int defaultInt){
		try{
			if(jsonobject != null && jsonobject.has(key)){
				Object object = jsonobject.get(key);
				// JSONObject.get never yields Java null for a present key, since JSON null is
				// stored as JSONObject.NULL. Such a value reaches getInt, which throws, so the
				// default comes back.
				if (object != null) {
					defaultInt = jsonobject.getInt(key);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// The default is overwritten only after the getter succeeds, so a failure at any step
		// returns the caller's value unchanged.
		return defaultInt;
	}

	//获取json数据，若异常返回默认值
	public static long optLong(JSONObject jsonobject, String key, long defaultLong){
		try{
			if(jsonobject != null && jsonobject.has(key)){
				Object object = jsonobject.get(key);
				if (object != null) {
					defaultLong = jsonobject.getLong(key);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return defaultLong;
	}

	//获取json数据，若异常或值为"null"返回默认值
	public static String optString(JSONObject jsonobject, String key, String defaultString){
		try{
			if(jsonobject != null && jsonobject.has(key)){
				String value = jsonobject.getString(key);
				// Text equal to "null" in any case and with surrounding spaces counts as absent,
				// so {"id":" NULL "} gives the default.
				if (value != null && !value.trim().equalsIgnoreCase("null")) {
					defaultString = value;
				}
	        }
		}
		catch (Exception e){
	        e.printStackTrace();
		}
		return defaultString;
	}

	//获取json数据，若异常返回默认值
	public static boolean optBoolean(JSONObject jsonobject, String key, boolean defaultBoolean){
		try{
			if(jsonobject != null && jsonobject.has(key)){
				Object object = jsonobject.get(key);
				if (object != null) {
					defaultBoolean = jsonobject.getBoolean(key);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return defaultBoolean;
	}

	//获取json数据，若异常返回默认值
	public static double optDouble(JSONObject jsonobject, String key, double defaultDouble){
		try{
			if(jsonobject != null && jsonobject.has(key)){
				Object object = jsonobject.get(key);
				if (object != null) {
					defaultDouble = jsonobject.getDouble(key);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return defaultDouble;
	}


}
