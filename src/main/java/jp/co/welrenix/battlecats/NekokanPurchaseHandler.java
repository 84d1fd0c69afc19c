/*
 * Reacts to store billing callbacks for cat food packs. A successful purchase credits the matching
 * pack's amount to the saved coin balance. When the product list arrives, it builds an HTML
 * purchase page from four localized templates. That page pairs each local product slot with its
 * store entry and shows price and bonus text. Setup and purchase failures show a message, and
 * cancellation does nothing.
 */
package jp.co.welrenix.battlecats;

import jp.co.welrenix.core.platform.ResourceLoader;
import jp.co.welrenix.library.billing.ProductItem;
import jp.co.welrenix.library.billing.ProductList;
import jp.co.welrenix.library.billing.PurchaseListener;
import jp.co.welrenix.library.billing.PurchaseResult;
import jp.co.welrenix.core.engine.DialogOptions;
import jp.co.welrenix.core.engine.Screen;
import jp.co.welrenix.core.engine.StringUtil;
import jp.co.welrenix.core.engine.web.AssetTextReader;

public class NekokanPurchaseHandler extends PurchaseListener {
	@Override
	public void onSetup() {
		// The setup callback only clears the progress indicator and shows the text stored under
		// "nekokan_err".
		ResourceLoader.getInstance().dismissProgress();
		ResourceLoader.getInstance().showMessage(ResourceLoader.getString("nekokan_err"));
	}

	@Override
	public void onPurchaseSuccess(String productId, PurchaseResult result) {
		// Slot i in productIds is matched against the purchased id, and that slot's catFoodAmounts
		// entry is credited.
		for (int i = 0; i < 8; i++) {
			if (StringUtil.isEqual(productId, GameScreen.productIds[i])) {
				GameState.getInstance().coins += PurchaseTable.catFoodAmounts[i];
				// The balance is capped at 999999.
				if (GameState.getInstance().coins >= 999999) {
					GameState.getInstance().coins = 999999;
				}
				// The pending flag and new balance are saved before the purchase is marked
				// finished.
				GameState.getInstance().catFoodPending = true;
				GameState.getInstance().saveData();
				GameState.getInstance().purchaseStatus = 0;
				ResourceLoader.getInstance().finishPurchase();
				com.tapjoy.g.a().a((com.tapjoy.ab) Screen.getInstance().getActivity());
				com.tapjoy.g.a().a((com.tapjoy.q) Screen.getInstance().getActivity());
			}
		}
	}

	@Override
	public void onProductsLoaded(ProductList products) {
		String bonusText;
		int basePrice;
		// Template 0 followed by 3 opens the page, 1 is the per-product row format and 2 closes
		// it.
		String[] pages = new String[4];
		StringBuilder html = new StringBuilder();
		ResourceLoader.getInstance().dismissProgress();
		int pageIndex = 0;
		while (true) {
			if (pageIndex >= pages.length) {
				break;
			}
			AssetTextReader reader = new AssetTextReader();
			// For example, a lang value of "en" reads nekokan_buy_en0.html through
			// nekokan_buy_en3.html.
			reader.open(StringUtil.format("nekokan_buy_%s%d.html", ResourceLoader.getString("lang"), Integer.valueOf(pageIndex)));
			pages[pageIndex] = reader.readAll();
			reader.close();
			++pageIndex;
		}
		html.append(pages[0]);
		html.append(pages[3]);
		int slot = 0;
		while (true) {
			if (slot >= GameState.getInstance().productIndices.length) {
				break;
			}
			// A value of -1 marks a slot the store did not return.
			GameState.getInstance().productIndices[slot] = -1;
			++slot;
		}
		String[] storeIds = products.getProductIds();
		int storeIndex = 0;
		while (true) {
			if (storeIndex >= storeIds.length) {
				break;
			}
			int j = 0;
			// Each store position is mapped to the first of the eight local slots with the same
			// id.
			while (j < 8) {
				if (StringUtil.isEqual(storeIds[storeIndex], GameScreen.productIds[j])) {
					GameState.getInstance().productIndices[j] = storeIndex;
					break;
				}
				++j;
			}
			++storeIndex;
		}
		basePrice = 0;
		// basePrice stays 0 unless slot 0 exists and is priced in yen, and a 0 suppresses bonus
		// text on every row.
		if (GameState.getInstance().productIndices[0] != -1) {
			ProductItem firstProduct = products.getProduct(storeIds[GameState.getInstance().productIndices[0]]);
			if (firstProduct != null && firstProduct.getPrice().startsWith("￥")) {
				if (GameState.getInstance().productIndices[0] == -1) {
					basePrice = 0;
				} else {
					// Only digits are kept, so "￥1,200" becomes 1200.
					basePrice = Integer.parseInt(firstProduct.getPrice().replaceAll("[^0-9]", ""));
				}
			}
		}
		for (int i = 0; i < storeIds.length; ++i) {
			// Rows follow productOrder, and slots missing from the store are skipped.
			if (GameState.getInstance().productIndices[GameScreen.productOrder[i]] >= 0) {
				ProductItem product = products.getProduct(storeIds[GameState.getInstance().productIndices[GameScreen.productOrder[i]]]);
				if (basePrice == 0) {
					bonusText = "";
				} else {
					// Extra amount compared with buying at the first pack's price per unit, rounded to tens
					int price = Integer.parseInt(product.getPrice().replaceAll("[^0-9]", ""));
					int bonus = GameScreen.productAmounts[GameScreen.productOrder[i]];
					// This is the pack amount minus what slot 0's rate would give at this price.
					// For example, amounts 10 and 157 at ¥100 and ¥1000 give 157 − 100 = 57, which
					// rounds to 60.
					bonus += -(GameScreen.productAmounts[0] * price / basePrice);
					// The first three product ids never show a bonus.
					if (StringUtil.isEqual(GameScreen.productIds[0], GameScreen.productIds[GameScreen.productOrder[i]]) ||
							StringUtil.isEqual(GameScreen.productIds[1], GameScreen.productIds[GameScreen.productOrder[i]]) ||
							StringUtil.isEqual(GameScreen.productIds[2], GameScreen.productIds[GameScreen.productOrder[i]])) {
						bonus = 0;
					} else if (bonus <= 0) {
						bonus = 0;
					} else {
						bonus += 5;
						bonus /= 10;
						bonus *= 10;
					}
					if (bonus == 0) {
						bonusText = "";
					} else {
						bonusText = StringUtil.format(ResourceLoader.getString("nekokan_bonus_msg"), Integer.valueOf(bonus));
					}
				}
				// The row template receives the slot, amount, bonus text, slot again and the
				// store's display price.
				html.append(StringUtil.format(pages[1], Integer.valueOf(GameScreen.productOrder[i]), Integer.valueOf(GameScreen.productAmounts[GameScreen.productOrder[i]]), bonusText, Integer.valueOf(GameScreen.productOrder[i]), product.getPrice()));
			}
		}
		html.append(pages[2]);
		DialogOptions options = new DialogOptions();
		// The page is shown in a dialog with one image button and an image title bar.
		options.addButton(1, 0, "button_iphone4.png");
		options.setTitle("bar_iphone4.png");
		ResourceLoader.getInstance().showHtml(html.toString(), options);
	}

	@Override
	public void onPurchaseFailed() {
		ResourceLoader.getInstance().showMessage(ResourceLoader.getString("purchase_failed"));
	}

	@Override
	public void onPurchaseCancel() {
	}
}
