/*
 * Listens for the JSON response to a request and forwards it to AdController.handleResponse on the
 * instance from getInstance(), with the ad name given at construction.
 */
package com.quatetix.ads;

import com.quatetix.ads.net.JsonResponseListener;

import org.json.JSONObject;

class BannerResultCallback
implements JsonResponseListener
{

	BannerResultCallback(AdController controller, String s)
	{
		owner = controller;
		adName = s;
	}

	@Override
	public void onResponse(JSONObject jsonobject)
	{
		AdController.handleResponse(AdController.getInstance(), jsonobject, adName);
	}

	final AdController owner;
	private final String adName;
}
