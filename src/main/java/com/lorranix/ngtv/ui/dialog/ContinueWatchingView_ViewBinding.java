/*
 * Fills ContinueWatchingView's six view fields from a source view and clears them again. Each
 * lookup goes through ButterKnife's findRequiredViewAsType, which throws an exception naming the
 * field when the id is missing or of the wrong type, so the layout must carry all six ids.
 */
package com.lorranix.ngtv.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds ContinueWatchingView's logo, texts and progress bar. unbind() undoes this exactly once.
 */
public final class ContinueWatchingView_ViewBinding implements Unbinder {
    private ContinueWatchingView target;

    public ContinueWatchingView_ViewBinding(ContinueWatchingView target, View source) {
        this.target = target;

        target.ivChannelLogo = Utils.findRequiredViewAsType(source, R.id.iv_channel_logo, "field 'ivChannelLogo'", ImageView.class);
        target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.tv_channel_name, "field 'tvChannelName'", TextView.class);
        // The layout ids differ from the field names here: program_title feeds tvProgramName and
        // program_date feeds tvProgramDate.
        target.tvProgramName = Utils.findRequiredViewAsType(source, R.id.program_title, "field 'tvProgramName'", TextView.class);
        target.tvProgramDate = Utils.findRequiredViewAsType(source, R.id.program_date, "field 'tvProgramDate'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvTimeProgress = Utils.findRequiredViewAsType(source, R.id.tv_time_progress, "field 'tvTimeProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        ContinueWatchingView target = this.target;
        // target doubles as the bound flag: it is nulled before the fields, so a second call
        // throws instead of touching them.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivChannelLogo = null;
        target.tvChannelName = null;
        target.tvProgramName = null;
        target.tvProgramDate = null;
        target.progressBar = null;
        target.tvTimeProgress = null;
    }
}
