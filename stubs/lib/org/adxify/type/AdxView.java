// Stand-in for the Adxify ad SDK (org.adxify.type), which no registry serves. No ad service is
// reachable from here, so every request is answered, on the main thread, with no ad.
package org.adxify.type;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdxView {

    /**
     * Asks for an ad of the given type for the placement; the answer comes later through
     * responds: here always failedLoaded.
     */
    public static void requestAdx(Context context, int adType, final String placement, final AdxRequestResponds responds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                responds.failedLoaded("No ad available for placement " + placement);
            }
        });
    }
}
