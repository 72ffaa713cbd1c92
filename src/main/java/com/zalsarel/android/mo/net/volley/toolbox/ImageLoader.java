/*
 * The cache holds at most 32 bitmaps, keyed by the exact URL string and shared by every request.
 * Two worker threads download, so a third request waits its turn. Each get returns an
 * ImageContainer that the caller and the posted main-thread callbacks share. The worker fills the
 * cache, then the main thread stores the bitmap in the container and calls the listener unless
 * cancelRequest came first.
 */
package com.zalsarel.android.mo.net.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.zalsarel.android.mo.net.volley.VolleyError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL for NetworkImageView: a memory cache hit is answered at once
 * (isImmediate true), otherwise the image is fetched on a background thread and answered on the
 * main thread.
 */
public class ImageLoader {

    public interface ImageListener {
        void onErrorResponse(VolleyError error);

        void onResponse(ImageContainer container, boolean isImmediate);
    }

    public static class ImageContainer {
        private Bitmap bitmap;
        private final String requestUrl;
        /**
         * Written by cancelRequest and read in the main-thread runnables, and volatile so the
         * write is seen across threads. Cancelling only silences the listener: the download goes
         * on and still fills the cache.
         */
        private volatile boolean canceled;

        ImageContainer(Bitmap bitmap, String requestUrl) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        public void cancelRequest() {
            canceled = true;
        }
    }

    /**
     * Android's LruCache counts entries unless sizeOf is overridden, so 32 means 32 bitmaps
     * whatever their size, and the least recently used is dropped first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageContainer get(final String url, final ImageListener listener) {
        Bitmap cached = cache.get(url);
        final ImageContainer container = new ImageContainer(cached, url);
        if (cached != null) {
            listener.onResponse(container, true);
            return container;
        }
        // A miss is reported at once with a null bitmap, so the caller can show its placeholder
        // while the download runs.
        listener.onResponse(container, true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    final Bitmap bitmap;
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream gives null for a body that is not an image; the disconnect
                        // in finally runs even when reading or decoding throws.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap == null) {
                        throw new java.io.IOException("not an image: " + url);
                    }
                    // Cached before the main-thread post, so a later get for this URL hits the
                    // cache even if this container was cancelled.
                    cache.put(url, bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!container.canceled) {
                                container.bitmap = bitmap;
                                listener.onResponse(container, false);
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Any failure lands here: a bad URL, an HTTP error status (getInputStream
                    // throws for it), a 10-second connect or read timeout, or an undecodable body.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!container.canceled) {
                                listener.onErrorResponse(new VolleyError(e));
                            }
                        }
                    });
                }
            }
        });
        return container;
    }
}
