package com.lorranix.omegatvb2c.data.storage

import android.content.Context
import javax.inject.Inject

/**
 * The B2C layer's preferences; TariffRepositoryImpl holds it but stores nothing in it yet.
 */
class SharedPrefApi @Inject constructor(context: Context)
