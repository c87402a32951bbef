package com.zenbetix.xenopaysdk.data;

import android.content.Context;

import com.zenbetix.xenopaysdk.model.UserProfile;

/**
 * Class to define the functions that need to call inside this sdk.
 */

public class SdkUsage {
    /**
     * Init SDK by logging the merchant in.
     */
    public static void initSdk(Context context, String email, String password, final InitSdkCallback initSdkCallback) {
        // On success the returned profile is dropped; the merchant callback only learns that login
        // finished.
        ApiRequest.getInstance().postMerchantLogin(context, email, password, new ApiRequest.PostLoginCallback() {
            @Override
            public void postLoginSuccess(UserProfile result) {
                initSdkCallback.initSdkSuccess();
            }

            @Override
            public void postLoginFail(String responseErrorMessage) {
                // The login error message is forwarded to the merchant unchanged.
                initSdkCallback.initSdkFail(responseErrorMessage);
            }
        });
    }

    /**
     * Merchant callback after init sdk.
     */
    public interface InitSdkCallback {
        void initSdkSuccess();

        void initSdkFail(String message);
    }
}
