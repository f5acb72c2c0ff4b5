/*
 * Looks up InfoView's text and image views by id in a source view and wires its home and menu
 * buttons to the matching handler methods on the target. The constructor does all the lookups and
 * listener setup in one pass. unbind undoes it by nulling the target's view fields and detaching
 * both click listeners, and it may run only once per binding.
 */
package com.lorranix.ngtv.ui.screen.infoview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

public final class InfoView_ViewBinding implements Unbinder {
    private InfoView target;

    /**
     * The untyped button views are kept only so unbind can detach their click listeners later,
     * because the target's ibHome and ibMenu fields are nulled on their own.
     */
    private View homeBtnView;
    private View menuBtnView;

    public InfoView_ViewBinding(final InfoView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, so a layout missing any of these views fails at construction.
        target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.info_view_tv_channel_name, "field 'tvChannelName'", TextView.class);
        target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.info_view_tv_category_name, "field 'tvCategoryName'", TextView.class);
        target.tvProgramName = Utils.findRequiredViewAsType(source, R.id.info_view_tv_program_name, "field 'tvProgramName'", TextView.class);
        target.ivChannelLogo = Utils.findRequiredViewAsType(source, R.id.info_view_iv_channel_logo, "field 'ivChannelLogo'", ImageView.class);
        target.ivDivider = Utils.findRequiredViewAsType(source, R.id.info_view_divider, "field 'ivDivider'", ImageView.class);
        // The buttons use findRequiredView and then castView, because the untyped view is also
        // needed to carry the click listener.
        view = Utils.findRequiredView(source, R.id.info_view_btn_home, "field 'ibHome' and method 'onHomeBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.ibHome = Utils.castView(view, R.id.info_view_btn_home, "field 'ibHome'", ImageView.class);
        homeBtnView = view;
        // The anonymous listener holds the final target, so clicks go to the same InfoView until
        // unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHomeBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.info_view_btn_menu, "field 'ibMenu' and method 'onMenuBtnClick$app_undernetappProdDefaulHlsauthRelease'");
        target.ibMenu = Utils.castView(view, R.id.info_view_btn_menu, "field 'ibMenu'", ImageView.class);
        menuBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuBtnClick$app_undernetappProdDefaulHlsauthRelease();
            }
        });
    }

    @Override
    public void unbind() {
        InfoView target = this.target;
        // A second unbind fails here, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvChannelName = null;
        target.tvCategoryName = null;
        target.tvProgramName = null;
        target.ivChannelLogo = null;
        target.ivDivider = null;
        target.ibHome = null;
        target.ibMenu = null;

        // Removing the listeners drops the only references these bindings hold from the views back
        // to the target.
        homeBtnView.setOnClickListener(null);
        homeBtnView = null;
        menuBtnView.setOnClickListener(null);
        menuBtnView = null;
    }
}
