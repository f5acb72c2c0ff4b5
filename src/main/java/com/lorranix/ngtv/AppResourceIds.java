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

        private ViewIdGroup() {
        }
    }
}
