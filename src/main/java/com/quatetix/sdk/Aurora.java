/*
 * A static facade that routes ad calls to a class chosen at run time. begin stores the Context
 * that every other call uses, so it must run first. The class name comes from the "class" entry of
 * the asset aurora_config.txt and is loaded once, then cached. init, openPopup and destroy each
 * invoke that class's static method of the same name with the stored Context, and they log any
 * failure instead of throwing.
 */
package com.quatetix.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

public class Aurora
{
	private static Context appcationContext;
	private static Class<?> useingClass;


	/**
	 * 初始化方法, 必须先调用这个方法
	 */
	public static void begin(Context context)
	{
		appcationContext = context;
	}

	/**
	 * 提供的广告类
	 */
	private static Class<?> getUseingClass()
	{
		// The field stays null after a failed lookup, so each later call retries. A missing asset
		// or entry yields null, and the callers then log the resulting exception.
		if (useingClass == null) {
			try
			{
				InputStream is = appcationContext.getAssets().open("aurora_config.txt");
				Properties pros = new Properties();
				pros.load(is);
				String className = (String)pros.get("class");
				useingClass = Class.forName(className);
			} catch (Exception e) {
				Log.e("aurora getUseingClass", e.toString());
			}
		}

		return useingClass;
	}

	/**
	 * 广告初始化
	 * 传递context, 不需要初始化的直接写空实现
	 */
	public static void init()
	{
		try
		{
			// getDeclaredMethod sees only methods declared on that class itself, not inherited
			// ones. Passing the Class object as the receiver works because the receiver is ignored
			// for static methods.
			Method method = getUseingClass().getDeclaredMethod("init", new Class[] {Context.class});
			method.invoke(getUseingClass(), new Object[] {appcationContext});
		} catch (Exception e) {
			Log.e("aurora init", e.toString());
		}
	}

	/**
	 * 打开弹窗广告
	 */
	public static void openPopup()
	{
		try
		{
			Method method = getUseingClass().getDeclaredMethod("openPopup", new Class[] {Context.class});
			method.invoke(getUseingClass(), new Object[] {appcationContext});
		} catch (Exception e) {
			Log.e("aurora openPopup", e.toString());
		}
	}

	/**
	 * 销毁广告
	 */
	public static void destroy()
	{
		try
		{
			Method method = getUseingClass().getDeclaredMethod("destroy", new Class[] {Context.class});
			method.invoke(getUseingClass(), new Object[] {appcationContext});
		} catch (Exception e) {
			Log.e("aurora destroy", e.toString());
		}
	}

	public static void log(Object obj)
	{
		Log.e("aurora", obj.toString());
	}
	public static void toastInt(int a)
	{
		Toast.makeText(appcationContext, String.valueOf(a), Toast.LENGTH_SHORT).show();
	}
	public static void toastStr(String msg)
	{
		if (msg == null)
			msg = "null";
		Toast.makeText(appcationContext, msg, Toast.LENGTH_SHORT).show();
	}
	public static void toastObj(Object obj)
	{
		if (obj == null)
			obj = "null";
		Toast.makeText(appcationContext, obj.toString(), Toast.LENGTH_SHORT).show();
	}
	/**
	 * 返回指定控件的id
	 */
	public static int getId(String sid)
	{
		// Resolves the name as an "id" resource in the app's own package, and returns 0 when none
		// matches.
		return appcationContext.getResources().getIdentifier(sid, "id", appcationContext.getPackageName());
	}
}
