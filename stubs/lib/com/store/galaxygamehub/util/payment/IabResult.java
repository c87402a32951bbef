// Stand-in for the Google Play In-app Billing v3 helper class IabResult (util.payment), which the
// app would copy from Google's sample; it is served by no registry. Only the members KedaiSukan uses.
package com.store.galaxygamehub.util.payment;

/**
 * The outcome of a billing operation: a Play response code and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage(); }
}
