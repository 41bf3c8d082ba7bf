/*
 * Shows a remote image in an ImageView. If the bitmap is already in the static map, it is set at
 * once. Otherwise the view is cleared, and one of three pooled threads downloads and decodes the
 * image, stores it in the map and posts it to the main thread. The view's tag holds the URL it was
 * last asked for, and the posted step sets the bitmap only while the tag still matches. A recycled
 * row therefore shows its newest image. Every instance shares the map and the pool.
 */
package com.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread and keeps the loaded bitmaps in memory. A view that was handed
 * another URL meanwhile (a recycled row) keeps the newer one.
 */
public class ImageLoader {
    private static final Map<String, Bitmap> cache = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void displayImage(final String url, final ImageView imageView) {
        imageView.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Clearing first keeps a recycled view from showing the previous row's image while this
        // one loads.
        imageView.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download is not cached, so a later call for the same URL tries again.
                if (bitmap == null) {
                    return;
                }
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
