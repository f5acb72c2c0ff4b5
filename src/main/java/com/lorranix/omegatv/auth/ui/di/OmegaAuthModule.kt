package com.lorranix.omegatv.auth.ui.di

import com.lorranix.omegatv.auth.domain.stb.STBUniqProvider

class OmegaAuthModule {

    fun stbUniqProvider(): STBUniqProvider {
        return STBUniqProvider.isAvailableService()
    }
}
