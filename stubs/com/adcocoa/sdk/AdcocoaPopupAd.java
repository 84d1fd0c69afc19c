package com.adcocoa.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside popup ad SDK (an ad service, not rebuilt here): it keeps the context
 * AdcocoaPopupProxy hands it and shows no ad.
 */
public class AdcocoaPopupAd
{
	static Context context;

	public static void init(Context aContext)
	{
		context = aContext;
	}

	public static void setCloseableOnBackPressd(boolean closeable)
	{
	}

	/**
	 * No ad service is reached; the call is only logged once init has run.
	 */
	public static void open(Context aContext, Object listener)
	{
		if (context != null)
		{
			Log.i("AdcocoaPopupAd", "popup ad requested; no ad service in this build");
		}
	}

	public static void destroy(Context aContext)
	{
		context = null;
	}
}
