package com.lorranix.omegatv.auth.data.storage

import android.content.Context

class AuthPreferences(private val context: Context)
