package com.zenbetix.xenopaysdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbetix.xenopaysdk.data.StaticData;

/**
 * Helpers shared by the sdk screens.
 */

public class StaticFunction {
    // 100 XP make MYR 1.00.
    private static final double POINT_PER_AMOUNT = 100;

    private static ProgressDialog progressDialog;

    public static double convertPointToAmount(String points) {
        return Integer.parseInt(points) / POINT_PER_AMOUNT;
    }

    public static void showLogD(String message) {
        Log.d(StaticData.LIB_TAG, message);
    }

    /**
     * The logo takes a third of the screen width, at its 2:1 shape.
     */
    public static void changeLogoSize(ImageView imageView) {
        int screenWidth = imageView.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = screenWidth / 3;
        params.height = params.width / 2;
        imageView.setLayoutParams(params);
    }

    /**
     * One progress dialog for the sdk: a new call replaces the one showing.
     */
    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // Its window is already gone.
            }
            progressDialog = null;
        }
    }
}
