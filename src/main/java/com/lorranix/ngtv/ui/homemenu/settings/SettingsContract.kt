package com.lorranix.ngtv.ui.homemenu.settings

import io.reactivex.Observable

interface SettingsContract {

    interface SettingsInteractor {
        /**
         * The "show current programme" setting, its value now and each change.
         */
        fun observeSettingChanges(): Observable<Boolean>
    }
}
