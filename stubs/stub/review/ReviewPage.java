package stub.review;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's review page behind ReviewManager (no store is rebuilt here).
 * Opening it only records the package whose page was asked for; it starts empty.
 */
public class ReviewPage
{
	public static ReviewPage getInstance()
	{
		if(instance == null)
			instance = new ReviewPage();
		return instance;
	}

	public void open(String packageName)
	{
		opened.add(packageName);
	}

	/** The packages whose review page was opened. */
	public List<String> getOpened()
	{
		return opened;
	}

	final List<String> opened = new ArrayList<String>();

	static ReviewPage instance;
}
