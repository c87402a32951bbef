// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
// registry serves: the outcome of starting the player, with the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    UNKNOWN_ERROR;

    /**
     * The user can mend a missing player service by installing the YouTube app.
     */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /**
     * A dialog that explains the error and, for a recoverable one, offers to install the YouTube
     * app (its store page is started for the given request code).
     */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("YouTube")
                .setNegativeButton(android.R.string.cancel, null);
        if (isUserRecoverableError()) {
            builder.setMessage("The YouTube app is needed to play this video.")
                    .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.google.android.youtube")), requestCode);
                            } catch (ActivityNotFoundException ignored) {
                            }
                        }
                    });
        } else {
            builder.setMessage("The video player could not start (" + name() + ").");
        }
        return builder.create();
    }
}
