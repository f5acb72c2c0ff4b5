package com.lorranix.ngtv.ui.homemenu.about

interface AboutAppContract {

    /**
     * What the about section shows: the app's version, the signed-in account (null when none)
     * and whether debug mode is on.
     */
    interface View {
        fun showVersion(version: String)

        fun showAccount(account: String?)

        fun showDebugMode(enabled: Boolean)
    }

    interface Presenter {
        fun bindView(view: View, versionName: String)

        fun unbindView()
    }
}
