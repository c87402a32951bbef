package com.zenbetix.xenopaysdk.data;

/**
 * Class to hold the static data.
 */

public class StaticData {
    public static final String EXTRA_FROM_OTHER_APP = "extra_from_other_app";
    public static final String LIB_TAG = "ZenbetixSDK";
    // Setting "xenopaysdk.domain_server" (a system property) points the SDK at another server.
    public static final String DOMAIN_SERVER = System.getProperty("xenopaysdk.domain_server", "https://payments.example");
    /**
     * Retrofit needs a base URL ending in a slash so relative endpoint paths resolve under it.
     */
    public static final String API_SERVER = DOMAIN_SERVER + "/api/web/v1/";
    // Payment will be redirected to this url after payment.
    public static final String PAYMENT_REDIRECT_URL = API_SERVER + "bills/redirect";


    //User register and forgot password url.
    public static final String REGISTRATION_URL = DOMAIN_SERVER + "/frontend/web/index.php/site/signup";
    /**
     * The sign-up and reset pages are built from DOMAIN_SERVER, not the API base.
     */
    public static final String FORGOT_PASSWORD_URL = DOMAIN_SERVER + "/frontend/web/index.php/site/request-password-reset";

}
