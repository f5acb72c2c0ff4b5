/*
 * Binds ScreenView's fields to views found inside a given source view and wires the activate
 * button's click to ScreenView.onClickActivatePromoButton. unbind() undoes all of it. The
 * constructor resolves each id from source, so source must already hold the inflated layout.
 * unbind() may run only once, and it clears every field the constructor set and detaches the
 * button listener that refers to the screen.
 */
package com.lorranix.ngtv.ui.screen;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.lorranix.ngtv.ui.screen.infoview.InfoView;
import com.lorranix.ngtv.ui.screen.paidcontent.CompareTariffPaidChannelView;
import com.lorranix.ngtv.ui.screen.playback.PlaybackView;
import com.lorranix.ngtv.ui.screen.stateview.PlaybackStateView;

import ua.undernet.tv.R;

public class ScreenView_ViewBinding implements Unbinder {
  private ScreenView target;

  private View btnActivateView;

  public ScreenView_ViewBinding(final ScreenView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is absent or the view has another class;
    // the quoted text names the field in that message.
    target.newVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'newVideoView'", VideoView.class);
    target.playbackView = Utils.findRequiredViewAsType(source, R.id.playback_view, "field 'playbackView'", PlaybackView.class);
    target.playbackViewBackground = Utils.findRequiredViewAsType(source, R.id.playback_view_background, "field 'playbackViewBackground'", FrameLayout.class);
    target.playbackStateView = Utils.findRequiredViewAsType(source, R.id.playback_state_info_view, "field 'playbackStateView'", PlaybackStateView.class);
    target.infoViewBackground = Utils.findRequiredViewAsType(source, R.id.info_view_background, "field 'infoViewBackground'", FrameLayout.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.info_view, "field 'infoView'", InfoView.class);
    target.programInfoView = Utils.findRequiredViewAsType(source, R.id.program_info_view, "field 'programInfoView'", ProgramInfoView.class);
    target.flActivate = Utils.findRequiredViewAsType(source, R.id.activate_view, "field 'flActivate'", FrameLayout.class);
    target.overlayPaid = Utils.findRequiredViewAsType(source, R.id.view_overlay_paid, "field 'overlayPaid'", CompareTariffPaidChannelView.class);
    // The button is found and cast in two steps so that the uncast View can be kept in
    // btnActivateView, which unbind() uses to clear its listener.
    view = Utils.findRequiredView(source, R.id.btn_activate, "field 'btnActivate' and method 'onClickActivatePromoButton'");
    target.btnActivate = Utils.castView(view, R.id.btn_activate, "field 'btnActivate'", Button.class);
    btnActivateView = view;
    // DebouncingOnClickListener drops a click that follows too soon after an earlier debounced
    // click, so a quick double press runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickActivatePromoButton();
      }
    });
  }

  @Override
  public void unbind() {
    ScreenView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a repeated unbind() fails at the check above instead
    // of resetting them again.
    this.target = null;

    target.newVideoView = null;
    target.playbackView = null;
    target.playbackViewBackground = null;
    target.playbackStateView = null;
    target.infoViewBackground = null;
    target.infoView = null;
    target.programInfoView = null;
    target.flActivate = null;
    target.overlayPaid = null;
    target.btnActivate = null;

    // Removing the listener drops the anonymous class that captured target, so the button no
    // longer references the screen.
    btnActivateView.setOnClickListener(null);
    btnActivateView = null;
  }
}
