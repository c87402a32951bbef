// Stand-in for the Google Play In-app Billing v3 helper class Inventory (util.payment), served by
// no registry. Only the members KedaiSukan uses.
package com.store.galaxygamehub.util.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns (bought and not yet consumed), by product.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    Inventory(Map<String, Purchase> owned) {
        mPurchaseMap.putAll(owned);
    }

    /** The owned purchase of that product, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
