/*
 * Contract for views a presenter binds, exposing the lifecycle owner it observes.
 */
package com.lorranix.ngtv.mvp.base

import androidx.lifecycle.LifecycleOwner

interface BaseView {

    val lifecycleOwner: LifecycleOwner

}
