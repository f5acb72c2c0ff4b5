/*
 * Shows the about section. The fragment injects itself from the app's component and binds its
 * presenter with the package's version name once its views exist. It unbinds the presenter in
 * onDestroyView and in release, and the presenter calls back showVersion, showAccount and
 * showDebugMode.
 */
package com.lorranix.ngtv.ui.homemenu.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import com.lorranix.ngtv.App
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment
import ua.undernet.tv.R
import javax.inject.Inject

class AboutAppFragment : BaseContentFragment(), AboutAppContract.View {

    @BindView(R.id.fragment_about_app_tv_version)
    internal lateinit var tvVersion: TextView

    @BindView(R.id.fragment_about_app_tv_account)
    internal lateinit var tvAccount: TextView

    @BindView(R.id.fragment_about_app_tv_debug_mode)
    internal lateinit var tvDebugMode: TextView

    @Inject
    lateinit var presenter: AboutAppContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate. The cast expects the application to be App, and
        // with no activity nothing is injected.
        activity?.application?.let { (it as App).appComponent.inject(this) }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBindView(inflater, container, savedInstanceState, R.layout.fragment_about_app)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        // versionName may be null; orEmpty passes an empty string instead.
        presenter.bindView(this, context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty())
    }

    override fun onDestroyView() {
        presenter.unbindView()
        super.onDestroyView()
    }

    override fun setupViews() {
    }

    override fun goBack() = false

    override fun requestFocus() {
    }

    override fun release() {
        // Also called from onDestroyView. AboutAppPresenter's unbindView only clears its fields,
        // so a second call has nothing left to drop.
        presenter.unbindView()
    }

    override fun showVersion(version: String) {
        tvVersion.text = version
    }

    override fun showAccount(account: String?) {
        tvAccount.text = account
        // A null account hides the row instead of leaving an empty line.
        tvAccount.visibility = if (account == null) View.GONE else View.VISIBLE
    }

    override fun showDebugMode(enabled: Boolean) {
        tvDebugMode.visibility = if (enabled) View.VISIBLE else View.GONE
    }
}
