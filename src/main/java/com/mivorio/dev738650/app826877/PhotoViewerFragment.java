/*
 * Builds one viewer page from its arguments. onCreateView tags the photo view with its asset path,
 * asks ImageLoader for the drawable, and fills in the title and caption. Caption visibility is
 * stored in the arguments, and the caption view reference exists only between onCreateView and
 * onDestroyView. Because of that, setCaptionState works whether or not the page currently has a
 * view.
 */
package com.mivorio.dev738650.app826877;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mano.screen.wallpaper.R;

/**
 * One page of the viewer: the photo, its title and its caption. Everything it shows is kept in
 * its arguments, so the pager can recreate it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    /**
     * Argument key for whether the caption is shown.
     */
    private static final String CAPTION_STATE = "captionState";

    /**
     * Not kept in the arguments, so a fragment that the system recreates has null here, and
     * onCreateView falls back to the shared instance.
     */
    private ImageLoader imageLoader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionState, ImageLoader loader) {
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_STATE, captionState);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle arguments = getArguments();
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String assetPath = arguments.getString(ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag has to be set before loading, because ImageLoadTask shows its result only if the
        // tag still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadImage(assetPath, new ImageLoadTask(photo, assetPath));
        // A cache hit shows at once; on a miss the view stays empty until the task applies the
        // decoded drawable.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // A long press opens the activity's menu for the photo.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // Applies the stored state to the newly inflated caption view.
        setCaptionState(arguments.getBoolean(CAPTION_STATE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so setCaptionState does not touch a view that is gone; the state still reaches
        // the arguments.
        captionView = null;
    }

    /**
     * Shows or hides the caption. The page not yet created keeps the state for when it is.
     */
    public void setCaptionState(boolean captionState, boolean visiblePage) {
        // Written to the arguments first, so a page whose view is built later shows the latest
        // state.
        getArguments().putBoolean(CAPTION_STATE, captionState);
        if (captionView != null) {
            captionView.setVisibility(captionState ? View.VISIBLE : View.GONE);
        }
    }
}
