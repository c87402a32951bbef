// Stand-in for the Adxify ad SDK (org.adxify.type), which no registry serves: the answer to an
// ad request.
package org.adxify.type;

import android.view.View;

public interface AdxRequestResponds {
    void loadAdx(View v);

    void failedLoaded(String errorMessage);
}
