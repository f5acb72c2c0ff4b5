/*
 * Assigns the gallery view's main image, thumbnail strip, its holder and the progress bar by id,
 * and makes the two arrows call the view's scroll methods. unbind clears every field, removes both
 * arrow listeners and drops the kept arrow views, so the binding no longer reaches the view or its
 * layout.
 */
package com.lorranix.ngtv.widgets.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds GalleryView's main image, thumbnail strip, progress bar and arrows; the arrows scroll the
 * strip.
 */
public final class GalleryView_ViewBinding implements Unbinder {
    private GalleryView target;

    /**
     * Kept only so that unbind can remove the click listeners set here.
     */
    private View arrowLeftView;
    private View arrowRightView;

    public GalleryView_ViewBinding(final GalleryView target, View source) {
        this.target = target;

        View view;
        target.mainImageView = Utils.findRequiredViewAsType(source, R.id.gallery_view_main_image, "field 'mainImageView'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_view_recycler_view, "field 'recyclerView'", GalleryRecyclerView.class);
        target.recyclerViewHolder = Utils.findRequiredViewAsType(source, R.id.gallery_view_recycler_holder, "field 'recyclerViewHolder'", RelativeLayout.class);
        target.mainDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.gallery_view_main_download_progress, "field 'mainDownloadProgressBar'", ProgressBar.class);
        // Looked up as a plain view first, so the same view gets the click listener and is cast
        // for the field.
        view = Utils.findRequiredView(source, R.id.gallery_view_arrow_left, "field 'arrowLeft' and method 'scrollLeft'");
        target.arrowLeft = Utils.castView(view, R.id.gallery_view_arrow_left, "field 'arrowLeft'", ImageView.class);
        arrowLeftView = view;
        // Debouncing means a click that closely follows another may be ignored, so a fast double
        // press need not scroll twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scrollLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.gallery_view_arrow_right, "field 'arrowRight' and method 'scrollRight'");
        target.arrowRight = Utils.castView(view, R.id.gallery_view_arrow_right, "field 'arrowRight'", ImageView.class);
        arrowRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.scrollRight();
            }
        });
    }

    @Override
    public void unbind() {
        GalleryView target = this.target;
        // target is nulled on the first call, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainImageView = null;
        target.recyclerView = null;
        target.recyclerViewHolder = null;
        target.mainDownloadProgressBar = null;
        target.arrowLeft = null;
        target.arrowRight = null;

        // Until these listeners are cleared, the arrows would still call into the unbound view.
        arrowLeftView.setOnClickListener(null);
        arrowLeftView = null;
        arrowRightView.setOnClickListener(null);
        arrowRightView = null;
    }
}
