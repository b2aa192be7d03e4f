/*
 * Keeps a single ImageLoader tied to VolleyManager's current request queue, so images load through
 * the same queue and resolved urls as other requests. getInstance checks the queue on every call
 * and builds a new loader, with an empty cache, whenever the queue has changed.
 */
package com.normelor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * One Volley ImageLoader over VolleyManager's queue, with the decoded images kept in a memory cache.
 */
public class ImageCacheManager {

    /**
     * An eighth of the memory the app may use.
     */
    private static final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);

    private static ImageCacheManager instance;

    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    public static synchronized ImageCacheManager getInstance(Context context) {
        RequestQueue requestQueue = VolleyManager.getInstance(context).getRequestQueue();
        // The queues are compared by reference. A replaced queue means a new ImageLoader and a new
        // cache, and the bitmaps cached for the old queue are dropped.
        if (instance == null || instance.mRequestQueue != requestQueue) {
            instance = new ImageCacheManager(requestQueue);
        }
        return instance;
    }

    private ImageCacheManager(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
        mImageLoader = new ImageLoader(requestQueue, new BitmapLruCache(CACHE_SIZE)) {
            @Override
            protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                                       ImageView.ScaleType scaleType, String cacheKey) {
                // Only the request url is resolved here. cacheKey was built by ImageLoader from
                // the url as given plus the size, so cache lookups use the caller's form of the
                // url.
                return super.makeImageRequest(VolleyManager.resolveUrl(requestUrl), maxWidth, maxHeight, scaleType, cacheKey);
            }
        };
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes are counted in bytes, like CACHE_SIZE. With a 256 MB heap the cache holds 32
            // MB, and a 1000×1000 ARGB_8888 bitmap counts 4,000,000 bytes toward that.
            return value.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
