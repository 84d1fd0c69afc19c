package jp.co.welrenix.battlecats;

/** Cat food credited per pack, by the index of GameScreen.productIds: the amounts the shop shows. */
class PurchaseTable {
	/**
	 * The same array as GameScreen.productAmounts, not a copy, so a write through either name
	 * shows in both.
	 */
	static final int[] catFoodAmounts = GameScreen.productAmounts;
}
