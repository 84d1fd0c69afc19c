/*
 * The contract for an ad manager: lifecycle calls with no arguments, and operations that load,
 * fetch, show, remove or clear ads, each keyed by an ad name string.
 */
package com.quatetix.ads;

public abstract interface AdManager
{
	public abstract void prepare();
	public abstract boolean hasCached(String s);
	public abstract boolean isVisible();
	public abstract boolean isReady(String s);
	public abstract void pause();
	public abstract void loadAd(String s);
	public abstract void resume();
	public abstract void showAd(String s);
	public abstract void close();
	public abstract void fetchAd(String s);
	public abstract void destroy();
	public abstract void removeAd(String s);
	public abstract void clearCache(String s);
	public abstract boolean isActive();
}
