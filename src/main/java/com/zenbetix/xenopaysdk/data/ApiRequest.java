/*
 * Each public method builds one Retrofit call, sends it through enqueue, and reports the result
 * through the matching callback interface. postMerchantLogin stores the merchant access token in
 * SpData. The other four calls read that token back through merchantAuthorization and send it as a
 * Bearer header, so the merchant login has to have succeeded before they can carry a token. The
 * user login and profile calls also save the user's profile as JSON in SpData, and every result
 * reaches the caller on the main thread.
 */
package com.zenbetix.xenopaysdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenbetix.xenopaysdk.model.Transaction;
import com.zenbetix.xenopaysdk.model.UserProfile;
import com.zenbetix.xenopaysdk.util.StaticFunction;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class to send the sdk's requests to the wallet server. Each answer comes back on the main thread
 * through the caller's callback.
 */

public class ApiRequest {
    /**
     * The one shared instance: getInstance creates it on first use, and the static field keeps it
     * for the rest of the process.
     */
    private static ApiRequest apiRequest;
    private final ApiInterface apiInterface;
    /**
     * Every answer is posted through this handler, which is bound to the main looper, so callbacks
     * can touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serves two purposes: it stores profiles as JSON and parses error bodies.
     */
    private final Gson gson = new Gson();

    private ApiRequest() {
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
    }

    public static ApiRequest getInstance() {
        if (apiRequest == null) {
            apiRequest = new ApiRequest();
        }
        return apiRequest;
    }

    /**
     * Logs the merchant in and stores its profile and access token.
     */
    public void postMerchantLogin(final Context context, String email, String password, final PostLoginCallback callback) {
        enqueue(apiInterface.postMerchantLogin(email, password), new Answer<UserProfile>() {
            @Override
            public void success(ApiInterface.ApiResponse<UserProfile> response) {
                // The profile is saved as JSON; the token saved next is what merchantAuthorization
                // sends on every later call.
                SpData.getInstance(context).saveStringData(SpData.KEY_MERCHANT_PROFILE, gson.toJson(response.data));
                SpData.getInstance(context).saveStringData(SpData.KEY_MERCHANT_ACCESS_TOKEN, response.access_token);
                callback.postLoginSuccess(response.data);
            }

            @Override
            public void fail(String message) {
                callback.postLoginFail(message);
            }
        });
    }

    /**
     * Logs the user in and stores the user's profile and access token.
     */
    public void postLogin(final Context context, String email, String password, final PostLoginCallback callback) {
        // The user login is itself authorised with the merchant token, not a user token.
        enqueue(apiInterface.postLogin(merchantAuthorization(context), email, password), new Answer<UserProfile>() {
            @Override
            public void success(ApiInterface.ApiResponse<UserProfile> response) {
                SpData.getInstance(context).saveStringData(SpData.KEY_USER_PROFILE, gson.toJson(response.data));
                SpData.getInstance(context).saveStringData(SpData.KEY_USER_ACCESS_TOKEN, response.access_token);
                callback.postLoginSuccess(response.data);
            }

            @Override
            public void fail(String message) {
                callback.postLoginFail(message);
            }
        });
    }

    public void getUserProfile(final Context context, String userId, final GetUserProfileCallback callback) {
        enqueue(apiInterface.getUserProfile(merchantAuthorization(context), userId), new Answer<UserProfile>() {
            @Override
            public void success(ApiInterface.ApiResponse<UserProfile> response) {
                // Only the stored profile is refreshed; the stored user access token is left as it
                // was.
                SpData.getInstance(context).saveStringData(SpData.KEY_USER_PROFILE, gson.toJson(response.data));
                callback.getUserProfileSuccess(response.data);
            }

            @Override
            public void fail(String message) {
                callback.getUserProfileFail(message);
            }
        });
    }

    public void postMakePaymentPoint(Context context, HashMap<String, String> inputParams, String userId, final PostMakePaymentPointCallback callback) {
        enqueue(apiInterface.postMakePaymentPoint(merchantAuthorization(context), userId, inputParams), new Answer<Object>() {
            @Override
            public void success(ApiInterface.ApiResponse<Object> response) {
                // The response data is ignored; only the success flag decides which callback runs.
                callback.postMakePaymentPointSuccess();
            }

            @Override
            public void fail(String message) {
                callback.postMakePaymentPointFail(message);
            }
        });
    }

    /**
     * One page of the user's transactions of one method, newest first.
     */
    public void getTransactionHistory(Context context, String userId, int method, int page, final GetTransactionHistoryCallback callback) {
        enqueue(apiInterface.getTransactionHistory(merchantAuthorization(context), userId, method, page), new Answer<ArrayList<Transaction>>() {
            @Override
            public void success(ApiInterface.ApiResponse<ArrayList<Transaction>> response) {
                // has_more is handed on so the caller can decide whether to ask for the next page.
                callback.getTransactionHistorySuccess(response.data, response.has_more);
            }

            @Override
            public void fail(String message) {
                callback.getTransactionHistoryFail(message);
            }
        });
    }

    private String merchantAuthorization(Context context) {
        // The token is read from storage on each call, so a new merchant login takes effect on the
        // next request.
        return "Bearer " + SpData.getInstance(context).loadStringData(SpData.KEY_MERCHANT_ACCESS_TOKEN);
    }

    private interface Answer<T> {
        void success(ApiInterface.ApiResponse<T> response);

        void fail(String message);
    }

    /**
     * Sends the call and hands its answer to the main thread: success only when the server says
     * so, otherwise the server's message, or the connection error.
     */
    private <T> void enqueue(Call<ApiInterface.ApiResponse<T>> call, final Answer<T> answer) {
        call.enqueue(new Callback<ApiInterface.ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiInterface.ApiResponse<T>> call, Response<ApiInterface.ApiResponse<T>> response) {
                ApiInterface.ApiResponse<T> body = response.body();
                String message = null;
                // A non-2xx reply has no parsed body, so its raw error body is parsed as an
                // ApiResponse to recover the server's message.
                if (body == null && response.errorBody() != null) {
                    try {
                        ApiInterface.ApiResponse<?> error = gson.fromJson(response.errorBody().string(), ApiInterface.ApiResponse.class);
                        message = error == null ? null : error.message;
                    } catch (Exception e) {
                        // An error body that is not valid JSON leaves message null, so the
                        // fallback text below is used.
                        StaticFunction.showLogD("error body: " + e);
                    }
                } else if (body != null) {
                    message = body.message;
                }
                // Success needs three things: an HTTP 2xx status, a parsed body, and success set
                // to true. For example, HTTP 200 with success false goes to fail with the body's
                // message.
                final boolean success = response.isSuccessful() && body != null && body.success;
                // With no message, for example a 500 reply with an empty error body, the caller
                // gets "Server error 500.".
                final String failMessage = message != null ? message : "Server error " + response.code() + ".";
                // The outcome is computed before the post, so the runnable only chooses which
                // callback to run.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            answer.success(body);
                        } else {
                            answer.fail(failMessage);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ApiInterface.ApiResponse<T>> call, final Throwable t) {
                // Connection and conversion failures end here; the cause is only logged, and the
                // caller always gets the same fixed text.
                StaticFunction.showLogD("request failed: " + t);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.fail("Unable to connect to the server.");
                    }
                });
            }
        });
    }

    /**
     * For each of these callback interfaces, a request calls exactly one of its two methods, and
     * always on the main thread.
     */
    public interface PostLoginCallback {
        void postLoginSuccess(UserProfile result);

        void postLoginFail(String message);
    }

    public interface GetUserProfileCallback {
        void getUserProfileSuccess(UserProfile result);

        void getUserProfileFail(String message);
    }

    public interface PostMakePaymentPointCallback {
        void postMakePaymentPointSuccess();

        void postMakePaymentPointFail(String message);
    }

    public interface GetTransactionHistoryCallback {
        void getTransactionHistorySuccess(ArrayList<Transaction> resultList, boolean hasMoreItems);

        void getTransactionHistoryFail(String message);
    }
}
