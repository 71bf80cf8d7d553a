/*
 * Holds a view and the asset it was loaded for until the load finishes, then sets the image only
 * if the view is still waiting for that asset.
 */
package net.mivorio.dev694783.app755095;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded image to its view. The view's tag names the asset that the view waits for: a
 * recycled view may wait for another one by the time this one arrives.
 */
public class ThumbnailCallback {

    private final ImageView view;
    private final String assetPath;

    public ThumbnailCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onThumbnailLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag stops any later callback, even one for the same path, from
            // overwriting this image.
            view.setTag(null);
        }
    }
}
