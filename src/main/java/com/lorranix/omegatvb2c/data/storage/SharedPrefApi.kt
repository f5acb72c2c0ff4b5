package com.lorranix.omegatvb2c.data.storage

import android.content.Context

/**
 * The B2C layer's preferences; TariffRepositoryImpl holds it but stores nothing in it yet.
 */
class SharedPrefApi(context: Context)
