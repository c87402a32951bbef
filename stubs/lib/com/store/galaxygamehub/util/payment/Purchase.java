// Stand-in for the Google Play In-app Billing v3 helper class Purchase (util.payment), served by
// no registry. Only the members KedaiSukan uses.
package com.store.galaxygamehub.util.payment;

/**
 * One in-app purchase: the product, Play's order id and the payload the app passed in.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    String mDeveloperPayload;

    Purchase(String orderId, String sku, String developerPayload) {
        mOrderId = orderId;
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
