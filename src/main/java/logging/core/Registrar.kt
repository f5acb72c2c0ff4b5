package logging.core

import timber.log.Timber

/**
 * The payment pages' trace log.
 */
object Registrar {
    private const val TAG = "Registrar"

    @JvmStatic
    fun log(message: String) {
        Timber.tag(TAG).d(message)
    }
}
