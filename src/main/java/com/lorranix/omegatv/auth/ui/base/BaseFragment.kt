/*
 * Abstract Dagger fragment base: subclasses supply the layout id and view model. onCreate builds
 * the view model and onCreateView inflates the layout. onActivityCreated turns the view model's
 * navigation commands into NavController calls. The other lifecycle overrides only call debugLog,
 * which does nothing.
 */
package com.lorranix.omegatv.auth.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import dagger.android.support.DaggerFragment

abstract class BaseFragment<T : BaseViewModel> : DaggerFragment() {

  abstract fun initializeViewModel(): T
  abstract fun getLayoutId(): Int

  /**
   * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var viewModel: T

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    debugLog("onCreateView()")
    // attachToRoot is false, so the container supplies only layout params and the view is not
    // added to it here.
    return inflater.inflate(getLayoutId(), container, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    debugLog("onCreate()")
    super.onCreate(savedInstanceState)
    viewModel = initializeViewModel()
  }

  override fun onResume() {
    debugLog("onResume()")
    super.onResume()
  }

  override fun onPause() {
    debugLog("onPause()")
    super.onPause()
  }

  override fun onStart() {
    debugLog("onStart()")
    super.onStart()
  }

  override fun onStop() {
    debugLog("onStop()")
    super.onStop()
  }

  override fun onDestroyView() {
    debugLog("onDestroyView()")
    super.onDestroyView()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
    // recreated view does not add a duplicate. NavigateTo navigates to the command's destination,
    // and NavigateUp pops one level.
    this.viewModel.commands().observe(viewLifecycleOwner, Observer { command ->
      when (command) {
        is ViewCommand.NavigateTo -> NavHostFragment.findNavController(this).navigate(command.destination)
        is ViewCommand.NavigateUp -> NavHostFragment.findNavController(this).navigateUp()
      }
    })
  }

  /**
   * Keeps the lifecycle trace calls in place without producing output.
   */
  fun debugLog(msg: String) {
    // Intentionally a no-op.
  }
}
