/*
 * Thin static wrappers around MobclickAgent for page timing, session pause and resume, error
 * reports and events. Each string argument is trimmed before it is passed on, a null stays null,
 * and the context is passed unchanged.
 */
package me.gold.day.android.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengStats
{
    public static void onPageStart(String pageName)
    {
    	// Because onPageEnd trims the same way, a start and an end with differently padded names
    	// report the same page.
    	String pageName1 = pageName != null ? pageName.trim() : pageName;
        MobclickAgent.onPageStart(pageName1);
    }

    public static void onPageEnd(String pageName)
    {
    	String pageName1 = pageName != null ? pageName.trim() : pageName;
        MobclickAgent.onPageEnd(pageName1);
    }

    public static void onPause(Context context)
    {
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context)
    {
        MobclickAgent.onResume(context);
    }

    public static void onResumeWithTag(Context context, String className,
                                       String methodName)
    {
    	String className1 = className != null ? className.trim() : className;
    	String methodName1 = methodName != null ? methodName.trim() : methodName;
        MobclickAgent.onResume(context, className1, methodName1);
    }

    /**
     * The error text is passed as it is, without the trimming that the other string arguments get.
     */
    public static void reportError(Context context, String error)
    {
        MobclickAgent.reportError(context, error);
    }

    public static void onEvent(Context context, String builtin)
    {
    	String builtin1 = builtin != null ? builtin.trim() : builtin;
        MobclickAgent.onEvent(context, builtin1);
    }

    public static void onEventWithLabel(Context context, String builtin, String label)
    {
    	String builtin1 = builtin != null ? builtin.trim() : builtin;
    	String label1 = label != null ? label.trim() : label;
        MobclickAgent.onEvent(context, builtin1, label1);
    }

    /**
     * onEventBegin and onEventEnd trim identically, so a begin and end pair still match if one
     * name carries extra spaces.
     */
    public static void onEventBegin(Context context, String builtin)
    {
    	String builtin1 = builtin != null ? builtin.trim() : builtin;
        MobclickAgent.onEventBegin(context, builtin1);
    }

    public static void onEventEnd(Context context, String builtin)
    {
    	String builtin1 = builtin != null ? builtin.trim() : builtin;
        MobclickAgent.onEventEnd(context, builtin1);
    }

    /**
     * The label is trimmed as well, so labelled begin and end calls match on both the trimmed
     * event name and the trimmed label.
     */
    public static void onEventBeginWithLabel(Context context, String builtin, String label)
    {
    	String builtin1 = builtin != null ? builtin.trim() : builtin;
    	String label1 = label != null ? label.trim() : label;
        MobclickAgent.onEventBegin(context, builtin1, label1);
    }

    public static void onEventEndWithLabel(Context context, String builtin, String label)
    {
    	String builtin1 = builtin != null ? builtin.trim() : builtin;
    	String label1 = label != null ? label.trim() : label;
        MobclickAgent.onEventEnd(context, builtin1, label1);
    }

}
