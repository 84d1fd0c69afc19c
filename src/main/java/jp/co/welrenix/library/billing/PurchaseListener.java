package jp.co.welrenix.library.billing;

import stub.store.Store;

/**
 * Talks to the store and hands its answers to the game, which overrides the on* methods.
 */
public abstract class PurchaseListener
{
	/** Lists the products with these ids that the store sells; onSetup when it sells none. */
	public void loadProducts(String[] productIds)
	{
		ProductList list = new ProductList();
		for (String id : productIds)
		{
			// Ids the store gives no price for are left out, so the list can be shorter than the
			// request.
			String price = Store.getInstance().getPrice(id);
			if (price != null)
				list.items.put(id, new ProductItem(price));
		}
		// An empty id array, or one the store knows none of, ends in onSetup and never in an empty
		// list.
		if (list.items.isEmpty())
			onSetup();
		else
			onProductsLoaded(list);
	}

	/** Buys one product; exactly one of the purchase callbacks follows. */
	public void purchase(String productId)
	{
		// Every answer other than PAID and CANCELLED goes to onPurchaseFailed.
		int answer = Store.getInstance().buy(productId);
		if (answer == Store.PAID)
			onPurchaseSuccess(productId, new PurchaseResult());
		else if (answer == Store.CANCELLED)
			onPurchaseCancel();
		else
			onPurchaseFailed();
	}

	/** The store can't sell the products. */
	public abstract void onSetup();

	public abstract void onPurchaseSuccess(String productId, PurchaseResult result);

	public abstract void onProductsLoaded(ProductList products);

	public abstract void onPurchaseFailed();

	public abstract void onPurchaseCancel();
}
