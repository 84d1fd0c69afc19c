package com.quatetix.ads;

import android.os.Handler;
import android.os.Looper;

import com.quatetix.ads.model.AdUnit;
import com.quatetix.ads.model.ImpressionType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import stub.adnetwork.AdNetwork;

/**
 * Fetches, caches, shows and closes the ads of named locations. The ad network answers each
 * request in JSON; the delegate decides whether an ad may be shown.
 */
public class AdController
implements AdManager
{

	AdController()
	{
		// Bound to the main looper, so the task showAd posts runs on the UI thread whichever
		// thread calls showAd.
		handler = new Handler(Looper.getMainLooper());
	}

	public static AdController getInstance()
	{
		// Created on first call and kept for the process.
		if(instance == null)
			instance = new AdController();
		return instance;
	}

	public void setDelegate(f f1)
	{
		delegate = f1;
	}

	/**
	 * Asks the network for an interstitial; it is cached, and shown too unless useCache is set.
	 */
	static void showImpression(AdController adcontroller, String s, boolean flag)
	{
		// The callback carries the location and the flag; with the flag set the answer is only
		// cached.
		AdNetwork.getInstance().request("interstitial", s, new InterstitialResultCallback(adcontroller, flag, s));
	}

	static void handleImpressionResponse(AdController adcontroller, JSONObject jsonobject, ImpressionType impressiontype, boolean flag, String s)
	{
		// A null unit (bad status or no ad id) leaves the cache and screen as they were.
		AdUnit adunit = AdUnit.parse(jsonobject, s);
		if(adunit == null)
			return;
		// Cached before it is shown. If show refuses, the ad stays cached, and showCachedAd
		// removes it only after a show that succeeds. A later answer for the same location
		// replaces it.
		adcontroller.cachedAds.put(s, adunit);
		// The flag set means fetch only: nothing is shown.
		if(!flag)
			adcontroller.showCachedAd(adunit);
	}

	/**
	 * A banner is shown as it comes, never cached.
	 */
	static void handleResponse(AdController adcontroller, JSONObject jsonobject, String s)
	{
		AdUnit adunit = AdUnit.parse(jsonobject, s);
		// A banner that show refuses is dropped, since it was never cached.
		if(adunit != null)
			adcontroller.show(adunit);
	}

	boolean hasCachedAd(String s)
	{
		return cachedAds.containsKey(s);
	}

	/**
	 * Shows a cached ad; it leaves the cache only once it is on screen.
	 */
	void showCachedAd(AdUnit adunit)
	{
		// A refused show keeps the ad cached for the next attempt.
		if(show(adunit))
			cachedAds.remove(adunit.location);
	}

	/**
	 * One ad at a time, only while active and only where the delegate allows it.
	 */
	boolean show(AdUnit adunit)
	{
		// && binds tighter than ||, so the delegate is asked only when one is set: with no
		// delegate every location may show. Paused or destroyed (active false) and an ad already
		// on screen also refuse.
		if(!active || shownAd != null || delegate != null && !delegate.b(adunit.location))
			return false;
		// Set before display, so a second show during display is refused.
		shownAd = adunit;
		AdNetwork.getInstance().display(adunit.id, new Runnable()
		{
			@Override
			public void run()
			{
				// The network's close callback goes through close, which clears shownAd and tells
				// the delegate.
				close();
			}
		});
		return true;
	}

	/**
	 * Fetches the next ad of the location (the delegate's name for fetchAd).
	 */
	public void a(String s)
	{
		fetchAd(s);
	}

	@Override
	public void prepare()
	{
		active = true;
	}

	@Override
	public boolean hasCached(String s)
	{
		return false;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public boolean isReady(String s)
	{
		return false;
	}

	@Override
	public void pause()
	{
		active = false;
	}

	@Override
	public void loadAd(String s)
	{
	}

	@Override
	public void resume()
	{
		active = true;
	}

	/**
	 * Shows the location's interstitial on the UI thread.
	 */
	@Override
	public void showAd(String s)
	{
		// Posted, not run here, so it runs later on the main looper.
		handler.post(new CacheShowTask(this, s));
	}

	@Override
	public void close()
	{
		// A second close is a no-op: dismiss and e(String) run once per shown ad.
		if(shownAd == null)
			return;
		AdUnit adunit = shownAd;
		// Cleared before dismiss, so a close re-entered from dismiss returns at the check above.
		shownAd = null;
		AdNetwork.getInstance().dismiss(adunit.id);
		if(delegate != null)
			delegate.e(adunit.location);
	}

	/**
	 * Caches an interstitial for the location unless one is cached already.
	 */
	@Override
	public void fetchAd(String s)
	{
		// Never shows. A location that already has a cached ad sends no request.
		if(!hasCachedAd(s))
			showImpression(this, s, true);
	}

	@Override
	public void destroy()
	{
		// Dismissed without e(String): destroy drops the delegate too.
		if(shownAd != null)
			AdNetwork.getInstance().dismiss(shownAd.id);
		active = false;
		cachedAds.clear();
		shownAd = null;
		delegate = null;
	}

	@Override
	public void removeAd(String s)
	{
	}

	@Override
	public void clearCache(String s)
	{
	}

	@Override
	public boolean isActive()
	{
		return false;
	}

	static AdController instance;

	/**
	 * One ad per location key; put replaces the older one.
	 */
	final Map<String, AdUnit> cachedAds = new HashMap<String, AdUnit>();
	/** The ad on screen, or null. */
	AdUnit shownAd;
	f delegate;
	boolean active;
	private final Handler handler;
}
