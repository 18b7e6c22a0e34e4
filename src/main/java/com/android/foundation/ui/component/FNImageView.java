/*
 * Image view that can load a bitmap from a URL. setURL shows a placeholder at once, downloads on a
 * background thread shared by all instances, and posts the result back to the view's UI thread.
 * The url field records the latest request, and the posted step checks it, so a late download for
 * an earlier URL does not overwrite a newer image, for example when the view is reused. The view
 * can also be clipped to a circle through an outline provider.
 */
package com.android.foundation.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image view. It can show an image from a URL, loaded in the background with a
 * placeholder drawable shown meanwhile and kept when the load fails.
 */
public class FNImageView extends ImageView {

    /**
     * One daemon thread serves every instance, so downloads run one at a time in the order they
     * were asked for, and the thread does not hold the process open.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FNImageView-loader");
        thread.setDaemon(true);
        return thread;
    });

    /** The URL this view shows now; a load that finishes for another URL is dropped. */
    private String url;

    public FNImageView(Context context) {
        super(context);
    }

    public FNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the drawable, clipped to a circle when circular is true. */
    public void setImageResource(int drawableRes, boolean circular) {
        setImageResource(drawableRes);
        setCircular(circular);
    }

    /** Clips the image to a circle, or back to the view's bounds. */
    public void setCircular(boolean circular) {
        // The outline crops the image only while clipping is on; false restores the plain
        // background outline.
        setClipToOutline(circular);
        setOutlineProvider(circular ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Sizes are read when the outline is built, so the oval follows later size
                // changes.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        } : ViewOutlineProvider.BACKGROUND);
    }

    /**
     * Shows the placeholder (none when 0), then the image at the URL once it has loaded. An empty
     * URL leaves the placeholder.
     */
    public void setURL(String imageUrl, int placeholderRes) {
        // Set before any early return, so even an empty or null URL makes a load still running for
        // an earlier URL fail the check below.
        url = imageUrl;
        if (placeholderRes != 0)
            setImageResource(placeholderRes);
        else
            setImageDrawable(null);
        if (imageUrl == null || imageUrl.trim().isEmpty())
            return;
        LOADER.execute(() -> {
            Bitmap bitmap = download(imageUrl);
            // A failed download posts nothing, which leaves the placeholder in place.
            if (bitmap != null)
                post(() -> {
                    // Runs on the UI thread. equals against the latest url drops stale results,
                    // and a null url matches nothing.
                    if (imageUrl.equals(url))
                        setImageBitmap(bitmap);
                });
        });
    }

    private static Bitmap download(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            // Each of the 10 s timeouts bounds one wait, so a stalled server holds up the shared
            // queue for a limited time.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null for data it cannot decode, which is handled like a
                // failed download.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            // Any error, such as a malformed URL or an error status that makes getInputStream
            // throw, yields null.
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
