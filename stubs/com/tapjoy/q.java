package com.tapjoy;

/**
 * Stand-in for the offer-wall SDK (no offer-wall server is rebuilt here): the listener that hears
 * the points earned since the last ask.
 */
public interface q
{
	/** Points earned since the last g.a(q) that reported some. */
	void onPointsEarned(int amount);
}
