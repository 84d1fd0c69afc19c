package jp.co.welrenix.core.review;

import jp.co.welrenix.core.engine.Screen;

import stub.review.ReviewPage;

/**
 * The review prompt: once requested it is ready, and showing the store's review page finishes it.
 */
public class ReviewManager
{
	static ReviewManager instance = new ReviewManager();

	public static ReviewManager getInstance()
	{
		return instance;
	}

	boolean requested;
	boolean finished;

	public boolean isReady()
	{
		return requested;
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
		requested = true;
	}

	public void enable()
	{
		requestReview();
	}

	public void disable()
	{
		requested = false;
	}

	public void showReview()
	{
		ReviewPage.getInstance().open(Screen.getInstance().getContext().getPackageName());

		requested = false;
		finished = true;
	}

	public boolean isFinished()
	{
		return finished;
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
