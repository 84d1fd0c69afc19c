/*
 * Listens for the JSON response to an impression request. It forwards the response to
 * AdController.handleImpressionResponse tagged as an interstitial, with the cache flag and ad name
 * captured at construction.
 */
package com.quatetix.ads;

import com.quatetix.ads.model.ImpressionType;
import com.quatetix.ads.net.JsonResponseListener;

import org.json.JSONObject;

class InterstitialResultCallback
implements JsonResponseListener
{

	InterstitialResultCallback(AdController controller, boolean flag, String s)
	{
		owner = controller;
		// Passed through unchanged to handleImpressionResponse.
		useCache = flag;
		adName = s;
	}

	@Override
	public void onResponse(JSONObject jsonobject)
	{
		AdController.handleImpressionResponse(AdController.getInstance(), jsonobject, ImpressionType.CBImpressionTypeInterstitial, useCache, adName);
	}

	final AdController owner;
	private final boolean useCache;
	private final String adName;
}
