/*
 * A runnable that shows a named ad: the owner's cached AdUnit when one exists, otherwise it calls
 * showImpression with a false flag.
 */
package com.quatetix.ads;

class CacheShowTask
implements Runnable
{

	public CacheShowTask(AdController controller, String s)
	{
		owner = controller;
		adName = s;
	}

	@Override
	public void run()
	{
		if(owner.hasCachedAd(adName))
			owner.showCachedAd((com.quatetix.ads.model.AdUnit)owner.cachedAds.get(adName));
		else
			AdController.showImpression(owner, adName, false);
	}

	private String adName;
	final AdController owner;
}
