package com.tapjoy;

/**
 * Stand-in for the offer-wall SDK (no offer-wall server is rebuilt here): the listener that
 * hears the point balance and the outcome of spending points.
 */
public interface ab
{
	/** The current balance, after g.a(ab). */
	void onPoints(int points);

	/** The amount was spent, after g.a(int, ab). */
	void onPointsSpent(int amount, int balance);

	/** Too few points to spend the amount. */
	void onSpendFailed(int amount);
}
