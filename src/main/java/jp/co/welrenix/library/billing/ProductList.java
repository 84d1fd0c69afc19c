package jp.co.welrenix.library.billing;

import java.util.LinkedHashMap;

/** The products the store listed, in the order they were asked for. */
public class ProductList
{
	/**
	 * The ids come back in the order they were put in, which LinkedHashMap keeps. The array is
	 * empty when nothing was listed.
	 */
	public String[] getProductIds()
	{
		return items.keySet().toArray(new String[items.size()]);
	}

	/** The product with the id, or null when the store did not list it. */
	public ProductItem getProduct(String id)
	{
		return items.get(id);
	}

	final LinkedHashMap<String, ProductItem> items = new LinkedHashMap<String, ProductItem>();
}
