package com.lorranix.ngtv.widgets.multileveldrawer.header;

/**
 * The header row of the multi-level drawer: a title (the category shown) and a close button.
 */
public interface HeaderInteractor {

    void setTitle(String title);

    /**
     * Space kept free at the right end of the header, in pixels.
     */
    void setRightMargin(int margin);

    /**
     * The level the header leads to (the category list) is about to open or to close.
     */
    void onBeforeOpenParent();

    void onBeforeCloseParent();

    void setOnHeaderViewClickListener(OnHeaderViewClickListener listener);

    interface OnHeaderViewClickListener {
        /**
         * The title was clicked.
         */
        void onHeaderClick();

        /**
         * The close button was clicked.
         */
        void onHeaderClose();
    }
}
