package com.zenbetix.xenopaysdk.data;

import com.zenbetix.xenopaysdk.model.Transaction;
import com.zenbetix.xenopaysdk.model.UserProfile;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The wallet server's calls, relative to StaticData.API_SERVER. Calls about a user carry the
 * merchant's access token.
 */

interface ApiInterface {
    @FormUrlEncoded
    @POST("merchants/login")
    Call<ApiResponse<UserProfile>> postMerchantLogin(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("users/login")
    Call<ApiResponse<UserProfile>> postLogin(@Header("Authorization") String authorization, @Field("email") String email, @Field("password") String password);

    @GET("users/{id}")
    Call<ApiResponse<UserProfile>> getUserProfile(@Header("Authorization") String authorization, @Path("id") String userId);

    @FormUrlEncoded
    @POST("users/{id}/payments")
    Call<ApiResponse<Object>> postMakePaymentPoint(@Header("Authorization") String authorization, @Path("id") String userId, @FieldMap Map<String, String> inputParams);

    @GET("users/{id}/transactions")
    Call<ApiResponse<ArrayList<Transaction>>> getTransactionHistory(@Header("Authorization") String authorization, @Path("id") String userId, @Query("method") int method, @Query("page") int page);

    /**
     * The server's answer: success with data (and the access token after a login), or a message
     * telling why not.
     */
    class ApiResponse<T> {
        boolean success;
        String message;
        String access_token;
        boolean has_more;
        T data;
    }
}
