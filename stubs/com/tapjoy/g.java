package com.tapjoy;

/**
 * Stand-in for the offer-wall SDK's entry point (no offer-wall server is rebuilt here).
 * The balance is 0 until a test's own call to earn(int) adds points; spending takes them off
 * this counter.
 */
public class g
{
	public static g a()
	{
		if(instance == null)
			instance = new g();
		return instance;
	}

	/** Reports the balance. */
	public void a(ab listener)
	{
		listener.onPoints(points);
	}

	/** Reports the points earned since the last report, if any. */
	public void a(q listener)
	{
		if(earned > 0)
		{
			int amount = earned;
			earned = 0;
			listener.onPointsEarned(amount);
		}
	}

	/** Spends the amount from the balance. */
	public void a(int amount, ab listener)
	{
		if(amount <= 0 || amount > points)
		{
			listener.onSpendFailed(amount);
			return;
		}
		points -= amount;
		listener.onPointsSpent(amount, points);
	}

	/** Marks a pay-per-action as done; no offer-wall server hears it here. */
	public void a(String actionId)
	{
	}

	/** Test hook: the user earned points on the offer wall. */
	public void earn(int amount)
	{
		points += amount;
		earned += amount;
	}

	public int getPoints()
	{
		return points;
	}

	static g instance;

	int points;
	int earned;
}
