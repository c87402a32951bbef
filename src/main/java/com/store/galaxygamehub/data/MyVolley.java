/*
 * Keeps one Volley RequestQueue per process, created lazily on the first getRequestQueue call with
 * an OkHttp3Stack as its HTTP layer; later calls return that same queue.
 */
package com.store.galaxygamehub.data;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class MyVolley {
    private static RequestQueue mRequestQueue;
    private static Context mContext;

    private MyVolley() { }

    static void init(Context context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context, new OkHttp3Stack());
    }

    public static RequestQueue getRequestQueue(Context context) {

        // Once set, mContext is never replaced, so the queue is built from the earliest non-null
        // context passed in.
        if (mContext == null) mContext = context;

        if (mRequestQueue == null) {
            init(mContext);
            return MyVolley.mRequestQueue;
        } else {
            if (mRequestQueue != null) {
                return MyVolley.mRequestQueue;
            } else {
                throw new IllegalStateException("RequestQueue not initialized");
            }
        }
    }
}
