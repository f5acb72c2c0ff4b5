/*
 * Binds PlaybackView's control buttons, seek bar, time labels and top line to views looked up by
 * id in a source view. Seven of the buttons route clicks to handler methods on the target. The
 * constructor does every lookup and listener setup at once. unbind nulls all thirteen target
 * fields and detaches the seven listeners, and it may be called only once per binding.
 */
package com.lorranix.ngtv.ui.screen.playback;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

public final class PlaybackView_ViewBinding implements Unbinder {
    private PlaybackView target;

    /**
     * One field for each button that gets a click listener, kept so unbind can detach it. Rewind
     * and forward have no field here because nothing is attached to them.
     */
    private View previousBtnView;
    private View nextBtnView;
    private View playPauseBtnView;
    private View blockBtnView;
    private View favoriteBtnView;
    private View liveBtnView;
    private View aspectBtnView;

    /**
     * All lookups are required, so a layout lacking any of these ids, or holding a view of the
     * wrong type, makes this constructor throw before the binding is usable.
     */
    public PlaybackView_ViewBinding(final PlaybackView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.playback_view_btn_previous, "field 'btnPrevious' and method 'onPreviousBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        // castView throws if the found view is not an AppCompatImageButton, so the layout must declare that type for
        // every button bound this way.
        target.btnPrevious = Utils.castView(view, R.id.playback_view_btn_previous, "field 'btnPrevious'", AppCompatImageButton.class);
        previousBtnView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until its posted reset
        // runs, so rapid repeated presses reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPreviousBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_view_btn_next, "field 'btnNext' and method 'onNextBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.btnNext = Utils.castView(view, R.id.playback_view_btn_next, "field 'btnNext'", AppCompatImageButton.class);
        nextBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        // Rewind gets only a field and no click listener here, so any behaviour for it has to be
        // attached elsewhere, and unbind only nulls its field.
        target.btnRewind = Utils.findRequiredViewAsType(source, R.id.playback_view_btn_rewind, "field 'btnRewind'", AppCompatImageButton.class);
        view = Utils.findRequiredView(source, R.id.playback_view_btn_play_pause, "field 'btnPlayPause' and method 'onPlayPauseBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.btnPlayPause = Utils.castView(view, R.id.playback_view_btn_play_pause, "field 'btnPlayPause'", AppCompatImageButton.class);
        playPauseBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayPauseBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        // Forward is bound like rewind: field only, with no listener to remove on unbind.
        target.btnForward = Utils.findRequiredViewAsType(source, R.id.playback_view_btn_forward, "field 'btnForward'", AppCompatImageButton.class);
        view = Utils.findRequiredView(source, R.id.playback_view_btn_block, "field 'btnBlock' and method 'onBlockBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.btnBlock = Utils.castView(view, R.id.playback_view_btn_block, "field 'btnBlock'", AppCompatImageButton.class);
        blockBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBlockBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_view_btn_favorite, "field 'btnFavorite' and method 'onFavoriteBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.btnFavorite = Utils.castView(view, R.id.playback_view_btn_favorite, "field 'btnFavorite'", AppCompatImageButton.class);
        favoriteBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFavoriteBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_view_btn_live, "field 'btnLive' and method 'onLiveBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.btnLive = Utils.castView(view, R.id.playback_view_btn_live, "field 'btnLive'", AppCompatImageButton.class);
        liveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLiveBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.playback_view_btn_aspect, "field 'btnAspect' and method 'onAspectBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.btnAspect = Utils.castView(view, R.id.playback_view_btn_aspect, "field 'btnAspect'", AppCompatImageButton.class);
        aspectBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAspectBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        // The seek bar is required to be a CustomSeekBar, not just any SeekBar, or castView
        // throws.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.playback_view_seekbar, "field 'seekBar'", CustomSeekBar.class);
        target.startTime = Utils.findRequiredViewAsType(source, R.id.playback_view_tv_start_time, "field 'startTime'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.playback_view_tv_end_time, "field 'endTime'", TextView.class);
        // topLine is bound as a plain View with no type check, so any view with this id is
        // accepted.
        target.topLine = Utils.findRequiredView(source, R.id.playback_view_top_line, "field 'topLine'");

    }

    @Override
    public void unbind() {
        PlaybackView target = this.target;
        // Calling unbind again after a successful unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All thirteen bound fields are cleared, including rewind, forward and the non-button
        // views that have no listener.
        target.btnPrevious = null;
        target.btnNext = null;
        target.btnRewind = null;
        target.btnPlayPause = null;
        target.btnForward = null;
        target.btnBlock = null;
        target.btnFavorite = null;
        target.btnLive = null;
        target.btnAspect = null;
        target.seekBar = null;
        target.startTime = null;
        target.endTime = null;
        target.topLine = null;

        // Only the seven buttons that received listeners are detached, and each removal is
        // followed by dropping the stored view.
        previousBtnView.setOnClickListener(null);
        previousBtnView = null;
        nextBtnView.setOnClickListener(null);
        nextBtnView = null;
        playPauseBtnView.setOnClickListener(null);
        playPauseBtnView = null;
        blockBtnView.setOnClickListener(null);
        blockBtnView = null;
        favoriteBtnView.setOnClickListener(null);
        favoriteBtnView = null;
        liveBtnView.setOnClickListener(null);
        liveBtnView = null;
        aspectBtnView.setOnClickListener(null);
        aspectBtnView = null;
    }
}
