package stub.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app store's billing service behind jp.co.welrenix.library.billing (no store
 * is rebuilt here). It lists its products with prices and answers every purchase unpaid; only a
 * test's own call to answerNext makes the next purchase of a listed product paid (or cancelled).
 */
public class Store
{
	public static final int PAID = 0;
	public static final int CANCELLED = 1;
	public static final int UNPAID = 2;

	public static Store getInstance()
	{
		if(instance == null)
			instance = new Store();
		return instance;
	}

	Store()
	{
		String[] ids = { "nekokan00", "nekokan01", "nekokan02", "nekokan03", "nekokan04", "nekokan05", "nekokan06", "nekokan07" };
		String[] yen = { "120", "120", "120", "360", "600", "1,200", "2,400", "4,800" };
		for(int i = 0; i < ids.length; i++)
			prices.put(ids[i], "\uffe5" + yen[i]);
	}

	/** The price of a product the store sells, or null. */
	public String getPrice(String productId)
	{
		return prices.get(productId);
	}

	/** Test hook: the answer to the next purchase. */
	public void answerNext(int answer)
	{
		next = answer;
	}

	/** Buys a product: unpaid unless a test set the answer; a product not sold is unpaid. */
	public int buy(String productId)
	{
		int answer = next;
		next = UNPAID;
		return prices.containsKey(productId) ? answer : UNPAID;
	}

	static Store instance;

	final Map<String, String> prices = new HashMap<String, String>();
	int next = UNPAID;
}
