/*
 * These extension helpers hand the App's Dagger component to a lambda by casting the application,
 * which throws ClassCastException if it is not App.
 */
package com.lorranix.ngtv

import android.app.Activity
import android.content.Context
import com.lorranix.ngtv.di.application.AppComponent

inline fun Context.injector(injector: (AppComponent) -> Unit) = applicationContext.let { ctx ->
    injector((ctx as App).appComponent)
}

inline fun Activity.injector(injector: (AppComponent) -> Unit) = application.let { ctx ->
    injector((ctx as App).appComponent)
}
