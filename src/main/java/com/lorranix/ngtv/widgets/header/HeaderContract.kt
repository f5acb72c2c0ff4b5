package com.lorranix.ngtv.widgets.header

interface HeaderContract {

    /**
     * The header's two buttons: the menu button shows or hides the section content, back leaves.
     */
    interface OnHeaderViewClickListener {
        fun onMenuClick()

        fun onBackClick()
    }
}
