/*
 * Dagger module that supplies STBUniqProvider by returning STBUniqProvider.getInstance().
 */
package com.lorranix.omegatv.auth.ui.di

import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider
import dagger.Module
import dagger.Provides

@Module
class OmegaAuthModule {

    @Provides
    fun provideStbUniqProvider(): STBUniqProvider {
        return STBUniqProvider.getInstance()
    }
}
