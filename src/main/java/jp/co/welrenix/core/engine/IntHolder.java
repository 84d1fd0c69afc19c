/*
 * Wraps one int that package code sets and getValue reads.
 */
package jp.co.welrenix.core.engine;

public class IntHolder
{
	public int getValue()
	{
		return value;
	}

	int value;
}
