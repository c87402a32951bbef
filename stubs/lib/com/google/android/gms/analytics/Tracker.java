// Stand-in for Google Analytics (play-services-analytics), which cannot be loaded here: no
// analytics service is reachable, so each hit sent is recorded in the log (tag "Tracker").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> params) {
        Log.i("Tracker", "hit " + params);
    }
}
