/*
 * Shows the section named after the app and opens its description through ActivityRouter when the
 * button is pressed. The router arrives by Android injection in onAttach.
 */
package com.lorranix.ngtv.ui.homemenu.mystery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import com.lorranix.ngtv.mvp.navigation.ActivityRouter
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment
import dagger.android.support.AndroidSupportInjection
import ua.undernet.tv.R
import javax.inject.Inject

/**
 * The section named after the app: a word on the service and a button to its full description
 * (MysteryInfoActivity).
 */
class MysteryFragment : BaseContentFragment() {

    @BindView(R.id.fragment_mystery_btn_more)
    internal lateinit var btnMore: Button

    @Inject
    lateinit var activityRouter: ActivityRouter

    override fun onAttach(context: Context) {
        // Runs before super.onAttach so activityRouter is set before the fragment goes on; its
        // injector is contributed in HomeMenuFragmentBinder.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBindView(inflater, container, savedInstanceState, R.layout.fragment_mystery)
    }

    override fun setupViews() {
        btnMore.setOnClickListener { activityRouter.navigateMysteryInfo() }
    }

    override fun goBack() = false

    override fun requestFocus() {
        // The button is the section's only focus target for the remote.
        btnMore.requestFocus()
    }

    /**
     * Nothing to release: the fragment holds no subscriptions.
     */
    override fun release() {
    }
}
