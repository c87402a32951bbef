// Stand-in for the Google Play In-app Billing v3 helper class IabHelper (util.payment), served by
// no registry. It talks to no store: it answers unpaid (a purchase ends as "User canceled", the
// inventory holds nothing). Only a test's own call to answerPaidForTest(true) makes a purchase go
// through; the purchase is then owned until consumed. Results come back on the main thread, as
// Play's do.
package com.store.galaxygamehub.util.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_USER_CANCELLED = -1005;

    private static boolean answerPaid = false;
    private static int orderCount = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Purchase> mOwned = new HashMap<String, Purchase>();
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;

    /**
     * Both arguments are ignored: no key is kept and no purchase signature is ever checked,
     * whereas the real helper keeps the key to verify purchases.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** For tests only: makes the next purchases succeed (true) or end unpaid (false). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Only these codes have names here; the real helper also names codes 2 to 6 and its other
     * negative codes, which fall to ":Unknown" in this stub.
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case 1: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            default: return code + ":Unknown";
        }
    }

    /**
     * Unlike the real helper, this binds to no billing service and does not throw when already set
     * up; it always reports success.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        final IabResult result;
        Purchase purchase = null;
        if (!answerPaid) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (mOwned.containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item");
        } else {
            purchase = new Purchase("GPA.0000-" + (++orderCount), sku, extraData);
            mOwned.put(sku, purchase);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        final Purchase bought = purchase;
        post(new Runnable() {
            public void run() {
                mAsyncInProgress = false;
                listener.onIabPurchaseFinished(result, bought);
            }
        });
    }

    /** No store activity is ever started, so no result is Play's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory(mOwned);
        post(new Runnable() {
            public void run() {
                mAsyncInProgress = false;
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        final IabResult result;
        if (purchase != null && mOwned.get(purchase.getSku()) == purchase) {
            mOwned.remove(purchase.getSku());
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku");
        }
        post(new Runnable() {
            public void run() {
                mAsyncInProgress = false;
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** Releases the helper: it is then no longer set up (an answer already on its way still comes). */
    public void disposeWhenFinished() {
        mSetupDone = false;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation is in progress.");
        }
        mAsyncInProgress = true;
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
