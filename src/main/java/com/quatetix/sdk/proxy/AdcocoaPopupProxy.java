/*
 * An adapter whose static Context-taking methods fit the signatures Aurora looks up reflectively.
 * Each one delegates to AdcocoaPopupAd, and init also makes the popup closeable by the back key.
 */
package com.quatetix.sdk.proxy;

import android.content.Context;

import com.adcocoa.sdk.AdcocoaPopupAd;

public class AdcocoaPopupProxy
{
	public static void init(Context context)
	{
		AdcocoaPopupAd.init(context);
		AdcocoaPopupAd.setCloseableOnBackPressd(true);
	}
	public static void openPopup(Context context)
	{
		AdcocoaPopupAd.open(context, null);
	}
	public static void destroy(Context context)
	{
		AdcocoaPopupAd.destroy(context);
	}
	
}
