package jp.co.welrenix.library.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stub.store.Store;

public class PurchaseListenerTest
{
	/** Writes down each answer the store hands on. */
	static class Recorder extends PurchaseListener
	{
		final List<String> calls = new ArrayList<String>();
		ProductList products;

		@Override
		public void onSetup() { calls.add("setup"); }

		@Override
		public void onPurchaseSuccess(String productId, PurchaseResult result) { calls.add("paid " + productId); }

		@Override
		public void onProductsLoaded(ProductList list) { products = list; calls.add("loaded"); }

		@Override
		public void onPurchaseFailed() { calls.add("failed"); }

		@Override
		public void onPurchaseCancel() { calls.add("cancel"); }
	}

	@Test
	public void onlyAPaidAnswerForASoldProductSucceedsAndOnlyOnce()
	{
		Recorder r = new Recorder();
		r.purchase("nekokan03");
		Store.getInstance().answerNext(Store.PAID);
		r.purchase("nekokan03");
		r.purchase("nekokan03");
		Store.getInstance().answerNext(Store.CANCELLED);
		r.purchase("nekokan03");
		Store.getInstance().answerNext(Store.PAID);
		r.purchase("no_such_pack");
		assertEquals("[failed, paid nekokan03, failed, cancel, failed]", r.calls.toString());
	}

	@Test
	public void productsListOnlyWhatTheStoreSellsElseSetupFails()
	{
		Recorder r = new Recorder();
		r.loadProducts(new String[] { "nekokan05", "no_such_pack", "nekokan00" });
		assertArrayEquals(new String[] { "nekokan05", "nekokan00" }, r.products.getProductIds());
		assertEquals("\uffe5120", r.products.getProduct("nekokan00").getPrice());
		assertEquals(null, r.products.getProduct("no_such_pack"));
		r.loadProducts(new String[] { "no_such_pack" });
		assertEquals("[loaded, setup]", r.calls.toString());
	}
}
