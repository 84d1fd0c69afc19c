package jp.co.welrenix.core.review;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.welrenix.core.engine.Screen;

import stub.review.ReviewPage;

/**
 * The review prompt: once requested it is ready, and showing the store's review page finishes it;
 * finished, it asks and opens nothing more.
 * Both are kept in the device's preferences, over a restart.
 */
public class ReviewManager
{
	static ReviewManager instance = new ReviewManager();

	public static ReviewManager getInstance()
	{
		return instance;
	}

	static SharedPreferences prefs()
	{
		return Screen.getInstance().getContext().getSharedPreferences("review", Context.MODE_PRIVATE);
	}

	public boolean isReady()
	{
		return prefs().getBoolean("requested", false);
	}

	public boolean isEnabled()
	{
		return isReady();
	}

	public boolean isPending()
	{
		return isReady();
	}

	public void requestReview()
	{
		// Once the review page has been shown, requests are ignored for good, over restarts too.
		if (isFinished())
		{
			return;
		}
		prefs().edit().putBoolean("requested", true).apply();
	}

	public void enable()
	{
		requestReview();
	}

	public void disable()
	{
		// Clears only the request, so a finished review stays finished.
		prefs().edit().putBoolean("requested", false).apply();
	}

	public void showReview()
	{
		ReviewPage.getInstance().open(Screen.getInstance().getContext().getPackageName());

		// Marked finished as soon as the page is opened, whatever the player does there.
		prefs().edit().putBoolean("requested", false).putBoolean("finished", true).apply();
	}

	public boolean isFinished()
	{
		return prefs().getBoolean("finished", false);
	}

	public boolean isLocked()
	{
		return isFinished();
	}

	public boolean isAvailable()
	{
		return !isFinished();
	}
}
