package com.pelvenia.iab;

import java.util.HashMap;
import java.util.Map;

/** What an inventory query found: the owned purchases, by sku. */
public class Inventory {
	/**
	 * Filled by IabHelper, keyed by productId.
	 */
	final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	/** Product details are not queried, so there are none. */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	/**
	 * Null for a sku that is not owned.
	 */
	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
