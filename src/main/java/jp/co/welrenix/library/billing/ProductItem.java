package jp.co.welrenix.library.billing;

/** One product the store sells, with its price as the store shows it. */
public class ProductItem
{
	/**
	 * Package-private, so only the billing package builds items, each holding the store's price
	 * text.
	 */
	ProductItem(String price)
	{
		this.price = price;
	}

	public String getPrice()
	{
		return price;
	}

	final String price;
}
