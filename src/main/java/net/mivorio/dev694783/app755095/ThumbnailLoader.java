/*
 * Serves images from a process-wide singleton. loadThumbnail answers from an LRU cache keyed by
 * asset path. On a miss it asks Glide to decode the asset, stores the result, then passes it to
 * the callback. The cache is bounded by total bitmap bytes, so the least recently used images are
 * dropped once the budget is passed.
 */
package net.mivorio.dev694783.app755095;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images from the assets through Glide, which decodes them off the main thread, and keeps
 * them in a memory cache. One loader is shared by the whole app.
 */
public class ThumbnailLoader {

    private static ThumbnailLoader instance;

    private final Context context;
    /**
     * Sized in bytes, an eighth of the memory that the app may use.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Counting bytes matches the byte-sized maximum; on a 256 MB heap the budget
                    // is 32 MB.
                    return value.getBitmap().getByteCount();
                }
            };

    private ThumbnailLoader(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            // Holding the application context means the singleton keeps no activity alive.
            instance = new ThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is cached. Else returns null, and the callback gets
     * the drawable on the main thread once it is loaded.
     */
    public BitmapDrawable loadThumbnail(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two misses for the same path before the first load finishes start two loads; the later
        // put replaces the earlier entry.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, drawable);
                        callback.onThumbnailLoaded(drawable);
                    }
                });
        return null;
    }
}
