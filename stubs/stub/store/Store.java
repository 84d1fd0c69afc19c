package stub.store;

/**
 * Stand-in for the app store's billing service behind jp.co.welrenix.library.billing (no store
 * is rebuilt here). It sells whatever product it is asked for, each at one placeholder price, and
 * answers every purchase unpaid; only a test's own call to answerNext makes the next purchase paid
 * (or cancelled).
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

	/** The price of the product, as the store shows it. */
	public String getPrice(String productId)
	{
		return "\uffe5120";
	}

	/** Test hook: the answer to the next purchase. */
	public void answerNext(int answer)
	{
		next = answer;
	}

	/** Buys a product: unpaid unless a test set the answer. */
	public int buy(String productId)
	{
		int answer = next;
		next = UNPAID;
		return answer;
	}

	static Store instance;

	int next = UNPAID;
}
