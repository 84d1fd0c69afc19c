package com.quatetix.ads;

/**
 * Delegate of AdController. The String arguments name an ad location.
 * AdController asks b(String) before it shows an ad and calls e(String) once the ad is closed;
 * it calls none of the other members.
 */
public abstract interface f
{
	/**
	 * A class that implements f must still define every member, though AdController calls only
	 * b(String) and e(String).
	 */
	public abstract void a();
	public abstract boolean a(String s);
	public abstract boolean b();
	/** Whether an ad may be shown at the location now. */
	public abstract boolean b(String s);
	public abstract void c();
	public abstract void c(String s);
	public abstract void d();
	public abstract void d(String s);
	public abstract void e();
	/** The ad shown at the location was closed. */
	public abstract void e(String s);
	public abstract void f();
	public abstract void f(String s);
	public abstract void g(String s);
	public abstract boolean g();
}
