package com.lorranix.ngtv;

import ua.undernet.tv.R;

/**
 * Resource ids that views look up by these names.
 */
public final class AppResourceIds {

    private AppResourceIds() {
    }

    public static final class ViewIdGroup {
        public static final int program_info_title = R.id.program_info_title;
        public static final int program_info_time = R.id.program_info_time;
        public static final int program_info_date = R.id.program_info_date;

        public static final int bg_selector_item_focused = R.id.bg_selector_item_focused;
        public static final int bg_selector_item_selected = R.id.bg_selector_item_selected;
        public static final int item_selector_tv_channel_number = R.id.item_selector_tv_channel_number;
        public static final int item_selector_iv_channel_logo = R.id.item_selector_iv_channel_logo;
        public static final int item_selector_tv_channel_name = R.id.item_selector_tv_channel_name;
        public static final int item_selector_iv_blocked_channel_fg = R.id.item_selector_iv_blocked_channel_fg;
        public static final int item_channel_iv_favorite = R.id.item_channel_iv_favorite;
        public static final int item_selector_channel_iv_paid = R.id.item_selector_channel_iv_paid;

        public static final int iv_icon_menu_item = R.id.iv_icon_menu_item;
        public static final int tv_title_menu_item = R.id.tv_title_menu_item;
        public static final int bg_focused_menu_item = R.id.bg_focused_menu_item;
        public static final int bg_selected_menu_item = R.id.bg_selected_menu_item;
        public static final int iv_right_arrow = R.id.iv_right_arrow;

        public static final int item_device_expand_et_comment = R.id.item_device_expand_et_comment;
        public static final int item_device_expand_current_device = R.id.item_device_expand_current_device;
        public static final int item_device_expand_btn_edit_comment = R.id.item_device_expand_btn_edit_comment;
        public static final int item_device_expand_model = R.id.item_device_expand_model;
        public static final int item_device_expand_btn_save_comment = R.id.item_device_expand_btn_save_comment;
        public static final int item_device_expand_btn_unbind = R.id.item_device_expand_btn_unbind;
        public static final int item_device_expand_uniq = R.id.item_device_expand_uniq;

        private ViewIdGroup() {
        }
    }
}
