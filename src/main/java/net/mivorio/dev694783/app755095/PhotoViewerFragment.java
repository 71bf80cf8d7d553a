/*
 * Builds one viewer page from its arguments bundle, which holds the asset path, title, caption and
 * caption visibility so they survive recreation. The image comes from the shared ThumbnailLoader.
 * A cached drawable is set at once; otherwise a ThumbnailCallback sets it later, but only if the
 * view's tag still names the asset. setCaptions writes the visibility back into the arguments
 * before it touches the views. A page whose view isn't built yet still picks up the choice in
 * onCreateView.
 */
package net.mivorio.dev694783.app755095;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String SHOW_CAPTIONS = "showCaptions";

    /**
     * Null on a page that the pager restored, which then takes the shared loader.
     */
    private ThumbnailLoader loader;
    private View titleView;
    private View captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean showCaptions, ThumbnailLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(SHOW_CAPTIONS, showCaptions);
        fragment.setArguments(args);
        // The loader is kept only in this field and not in the bundle, so it is lost when the
        // system recreates the fragment.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ImageView photo = page.findViewById(R.id.photo);
        TextView title = page.findViewById(R.id.title);
        TextView caption = page.findViewById(R.id.caption);
        title.setText(args.getString(TITLE));
        caption.setText(args.getString(CAPTION));
        titleView = title;
        captionView = caption;
        setCaptions(args.getBoolean(SHOW_CAPTIONS), false);

        if (loader == null) {
            loader = ThumbnailLoader.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag is set before loadThumbnail so it is already in place whenever the callback
        // checks it.
        photo.setTag(assetPath);
        BitmapDrawable drawable = loader.loadThumbnail(assetPath, new ThumbnailCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag after a cache hit stops a callback from an older load of this same
            // asset from replacing the image.
            photo.setTag(null);
        }
        // Long press: the activity's context menu (wallpaper, share)
        getActivity().registerForContextMenu(photo);
        return page;
    }

    /**
     * Shows or hides the title and the caption, fading when animate.
     */
    public void setCaptions(boolean show, boolean animate) {
        getArguments().putBoolean(SHOW_CAPTIONS, show);
        // The views are null before onCreateView; the stored argument is then applied when the
        // page is built.
        if (titleView == null) {
            return;
        }
        for (View view : new View[] {titleView, captionView}) {
            if (animate) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
                        show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
