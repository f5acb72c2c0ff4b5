/*
 * Release logging setup: adds a ReleaseTree to the multibound set of Timber trees and adds no
 * debug OkHttp interceptors.
 */
package com.lorranix.ngtv.di.application

import com.lorranix.ngtv.domain.logging.crash.ReleaseTree
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoSet
import dagger.multibindings.ElementsIntoSet
import okhttp3.Interceptor
import timber.log.Timber

@Module
class ReleaseAppModule {

    @Provides
    @IntoSet
    fun provideReleaseTree(): Timber.Tree = ReleaseTree()

    /**
     * Contributing an empty set declares the interceptor multibinding while adding no elements.
     */
    @Provides
    @ElementsIntoSet
    fun provideEmptyDebugInterceptors(): Set<Interceptor> = emptySet()
}
