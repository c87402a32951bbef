/*
 * Adapts Volley's HTTP stack to OkHttp, so that each Volley request becomes an OkHttp call and
 * each OkHttp response comes back as a Volley HttpResponse. executeRequest copies the shared
 * client with per-request timeouts, then builds the URL and the merged headers. setMethod picks
 * the verb, and body supplies its payload. The call then runs synchronously on the caller's
 * thread. The response status, every header line and an unread body stream are handed back to
 * Volley.
 */
package com.store.galaxygamehub.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Volley transport over OkHttp 3. Each request runs with the timeout of its own retry policy.
 */
public class OkHttp3Stack extends BaseHttpStack {

    /**
     * Base client for every request; newBuilder copies share its connection pool and dispatcher,
     * so per-request timeouts cost no new connections.
     */
    private final OkHttpClient client;

    public OkHttp3Stack() {
        client = new OkHttpClient();
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // One value covers all three phases, e.g. a request reporting 2500 ms gets 2500 ms each to
        // connect, read and write.
        OkHttpClient requestClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // Copied so the request's own map is not changed; on a duplicate key the additional header
        // wins. Keys are case-sensitive here, so "Accept" and "accept" would both be sent.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        setMethod(builder, request);

        // Blocks until the response arrives; HTTP error statuses still return normally, while
        // network failures throw IOException back to Volley.
        Response response = requestClient.newCall(builder.build()).execute();

        List<Header> responseHeaders = new ArrayList<>();
        Headers okHeaders = response.headers();
        // Walked by index so repeated names, such as several Set-Cookie lines, stay separate
        // entries.
        for (int i = 0; i < okHeaders.size(); i++) {
            responseHeaders.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }

        ResponseBody body = response.body();
        if (body == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        // contentLength is -1 when the server gives no length, and that value is passed on
        // unchanged; the body is not read here but handed over as an open stream.
        return new HttpResponse(response.code(), responseHeaders, (int) body.contentLength(), body.byteStream());
    }

    /**
     * The legacy method constant and getPostBody are deprecated in Volley.
     */
    @SuppressWarnings("deprecation")
    private static void setMethod(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // Legacy mode becomes a POST only when a post body exists; otherwise the builder keeps
            // its default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                // DELETE, POST, PUT and PATCH always carry a body, empty if the request has none.
                builder.delete(body(request));
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OkHttp requires a null body for OPTIONS and TRACE.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            // An unrecognised method code fails loudly instead of being sent as GET.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * A null body becomes a zero-length array because OkHttp's post, put and patch need a non-null
     * body.
     */
    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
