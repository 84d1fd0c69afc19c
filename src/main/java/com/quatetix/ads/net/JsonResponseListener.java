package com.quatetix.ads.net;

import org.json.JSONObject;

/**
 * Receives the ad network's JSON answer to one request.
 */
public abstract interface JsonResponseListener
{
	/**
	 * Receives the answer already parsed as JSON, not as raw text.
	 */
	public abstract void onResponse(JSONObject jsonobject);
}
