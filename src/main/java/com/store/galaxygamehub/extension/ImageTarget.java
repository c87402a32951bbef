/*
 * Picasso target that puts a loaded bitmap into one ImageView and then dismisses the app's
 * progress dialog. On failure it first tries a direct download of the same URL, and only if that
 * fails does it show Picasso's error drawable.
 */
package com.store.galaxygamehub.extension;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.store.galaxygamehub.MainApplication;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageTarget implements Target {

    private ImageView image;
    private URL imageURL;

    public ImageTarget(ImageView image, String imageUrl) {
        try {
            this.image = image;
            // A malformed URL is only logged, which leaves imageURL null.
            this.imageURL = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        image.setImageBitmap(bitmap);
        MainApplication.getInstance().dismissProgressDialog();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        try {
            // If imageURL is null, or the download or decode throws, the catch below shows the
            // error drawable instead.
            Bitmap bmp = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
            image.setImageBitmap(bmp);
        } catch (Exception e) {
            image.setImageDrawable(errorDrawable);
        }

        MainApplication.getInstance().dismissProgressDialog();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Shows Picasso's placeholder while the load is in progress.
        image.setImageDrawable(placeHolderDrawable);
    }

}
