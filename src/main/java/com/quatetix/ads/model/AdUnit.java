package com.quatetix.ads.model;

import org.json.JSONObject;

/**
 * One ad the network served for a location.
 */
public class AdUnit
{

	AdUnit(String s, String s1)
	{
		location = s;
		id = s1;
	}

	/**
	 * Reads the network's answer; null when it holds no ad.
	 */
	public static AdUnit parse(JSONObject jsonobject, String s)
	{
		// A missing ad_id reads as the empty string, which counts as no ad.
		String s1 = jsonobject.optString("ad_id", "");
		// optInt gives 0 for a missing status, so an answer without one is treated as failed.
		if(jsonobject.optInt("status") != 200 || s1.length() == 0)
			return null;
		return new AdUnit(s, s1);
	}

	public final String location;
	public final String id;
}
