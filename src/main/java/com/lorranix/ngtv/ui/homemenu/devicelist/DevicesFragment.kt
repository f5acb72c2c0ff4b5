/*
 * Shows the signed-in account's devices in a DeviceExpandAdapter and acts on the adapter's
 * callbacks. Saving a comment or unbinding a device runs its use case and, on success, loads the
 * user info again to refresh the list. All subscriptions go into one CompositeDisposable, which
 * release and onDestroyView clear.
 */
package com.lorranix.ngtv.ui.homemenu.devicelist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.lorranix.common.SchedulerProvider
import com.lorranix.domain.usecases.GetUserInfoUseCase
import com.lorranix.domain.usecases.UnbindDeviceUseCase
import com.lorranix.domain.usecases.UpdateCommentForDeviceUseCase
import com.lorranix.mapper.Device
import com.lorranix.mapper.markCurrentDevice
import com.lorranix.ngtv.domain.dialog.MessageToaster
import com.lorranix.ngtv.domain.dialog.analytics.Analytics
import com.lorranix.ngtv.ui.homemenu.BaseContentFragment
import com.lorranix.omegatv.auth.ui.AuthPresenter
import dagger.android.support.AndroidSupportInjection
import io.reactivex.disposables.CompositeDisposable
import ua.undernet.tv.R
import javax.inject.Inject

/**
 * The devices of the signed-in account: each can get a comment or be unbound, after which the
 * list is loaded again.
 */
class DevicesFragment : BaseContentFragment(), DeviceExpandAdapter.DeviceActionListener {

    @BindView(R.id.fragment_devices_list)
    internal lateinit var rvDevices: RecyclerView

    @BindView(R.id.fragment_devices_tv_message)
    internal lateinit var tvMessage: TextView

    @Inject
    lateinit var getUserInfoUseCase: GetUserInfoUseCase

    @Inject
    lateinit var updateCommentForDeviceUseCase: UpdateCommentForDeviceUseCase

    @Inject
    lateinit var unbindDeviceUseCase: UnbindDeviceUseCase

    /**
     * Supplies this device's uniq, which marks the current row.
     */
    @Inject
    lateinit var authPresenter: AuthPresenter

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    /**
     * Built with the fragment as its listener, so the adapter reports saves and unbinds here.
     */
    private val adapter = DeviceExpandAdapter(this)
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injected before super.onAttach, through the injector that HomeMenuFragmentBinder
        // contributes for this fragment.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflateAndBindView(inflater, container, savedInstanceState, R.layout.fragment_devices)
    }

    override fun setupViews() {
        rvDevices.layoutManager = LinearLayoutManager(context)
        rvDevices.adapter = adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadDevices()
    }

    private fun loadDevices() {
        // Only the result is moved to the UI thread; the use case decides which thread does the
        // work.
        disposables.add(getUserInfoUseCase.getUserInfo()
            .observeOn(schedulerProvider.ui())
            .subscribe({ user ->
                // After a change the list is bound anew; the remote's focus stays in it.
                if (rvDevices.hasFocus()) rvDevices.doOnNextLayout { rvDevices.requestFocus() }
                // markCurrentDevice gets the uniq from authPresenter, or an empty string when it
                // has none.
                adapter.setDevices(user.devices.markCurrentDevice(authPresenter.deviceUniq().orEmpty()))
                tvMessage.visibility = if (user.devices.isEmpty()) View.VISIBLE else View.GONE
                // The empty-list text is set on every success, even while hidden, and replaces any
                // earlier error text.
                tvMessage.setText(R.string.devices_empty)
            }, { error ->
                tvMessage.visibility = View.VISIBLE
                // The error's own message wins; only a null message falls back to the generic load
                // error.
                tvMessage.text = error.message ?: getString(R.string.devices_load_error)
            }))
    }

    override fun onSaveComment(device: Device, comment: String) {
        disposables.add(updateCommentForDeviceUseCase.updateComment(device, comment)
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // Reloads instead of editing the row, so the row's new comment comes from the
                // reloaded user info.
                loadDevices()
                MessageToaster.show(getString(R.string.device_comment_saved), MessageToaster.MessageType.INFORMATION, true, false, false, 0)
            }, { Analytics.messages().showError(it) }))
    }

    override fun onUnbind(device: Device) {
        disposables.add(unbindDeviceUseCase.unbind(device)
            .observeOn(schedulerProvider.ui())
            .subscribe({ loadDevices() }, { Analytics.messages().showError(it) }))
    }

    override fun goBack() = false

    override fun requestFocus() {
        rvDevices.requestFocus()
    }

    override fun release() {
        // clear rather than dispose keeps the container usable, so loads after a release still
        // run.
        disposables.clear()
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
