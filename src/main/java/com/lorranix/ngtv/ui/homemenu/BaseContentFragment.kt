/*
 * Serves as the base for home-menu content fragments. It logs each lifecycle callback through a
 * profiler named after the concrete subclass. inflateAndBindView inflates a layout, binds
 * ButterKnife views to it and then hands control to the subclass's setupViews. The Unbinder from
 * that bind is kept until onDestroyView releases it. Subclasses supply back handling, focus
 * requests and release.
 */
package com.lorranix.ngtv.ui.homemenu

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.lorranix.util.time.Profiler

abstract class BaseContentFragment : Fragment() {
    abstract fun goBack(): Boolean

    private var unbinder: Unbinder? = null
    /**
     * The tag comes from the runtime class, so each subclass logs under its own simple name rather
     * than under this base class's name.
     */
    val profiler = Profiler(this::class.java.simpleName)

    abstract fun setupViews()
    abstract fun requestFocus()
    abstract fun release()

    fun debugLog(msg: String) {
        // Intentionally does nothing.
    }

    /**
     * The view is inflated with attachToRoot false, so the fragment manager attaches it.
     * setupViews runs only after ButterKnife has bound the fields, so subclasses can use their
     * annotated views there.
     */
    fun inflateAndBindView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        @LayoutRes layoutId: Int
    ): View {

        return inflater.inflate(layoutId, container, false).apply {
            unbinder = ButterKnife.bind(this@BaseContentFragment, this)
            setupViews()
        }
    }

    override fun onDestroyView() {
        debugLog("onDestroyView")
        // The safe call makes this a no-op when inflateAndBindView never ran, and unbinding here
        // drops the view references before the view is destroyed.
        unbinder?.unbind()
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        profiler.log("onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(activity: Activity) {
        profiler.log("onAttach")
        super.onAttach(activity)
    }

    override fun onDetach() {
        profiler.log("onDetach")
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        profiler.log("onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        profiler.log("onStart")
        super.onStart()
    }

    override fun onStop() {
        profiler.log("onStop")
        super.onStop()
    }

    override fun onDestroy() {
        profiler.log("onDestroy")
        super.onDestroy()
    }
}
