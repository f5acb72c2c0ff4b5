package com.lorranix.ngtv.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUris {
    /**
     * The link a VIEW intent carries: its data, or the text it shares when that parses as a URI.
     */
    @JvmStatic
    fun extract(intent: Intent, context: Context): Uri? =
        intent.data ?: intent.getStringExtra(Intent.EXTRA_TEXT)?.let { Uri.parse(it) }
}
