/*
 * Lazily builds one shared Retrofit instance aimed at the SDK's API server, using Gson to convert
 * request and response bodies.
 */
package com.zenbetix.xenopaysdk.data;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Class to save static api client info.
 */

class ApiClient {
    private static Retrofit retrofit = null;

    /**
     * Later calls reuse the instance built by the first call.
     */
    static Retrofit getApiClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(StaticData.API_SERVER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return retrofit;
    }

}
