package jp.co.welrenix.library.billing;

/** The store's record of a paid purchase. */
public class PurchaseResult
{
	PurchaseResult(String productId)
	{
		this.productId = productId;
	}

	final String productId;
}
