/*
 * Typed accessors for the views of layout fragment_payment_tariff. Each one searches the
 * fragment's view by id on every read. requireView() throws when the fragment has no view, so read
 * them only while its view exists.
 */
package kotlinx.android.synthetic.main.fragment_payment_tariff

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorranix.omegatv.auth.ui.R

// The views of layout/fragment_payment_tariff.xml, found in the fragment's view.

val Fragment.container_progress: View
    get() = requireView().findViewById(R.id.container_progress)

/**
 * The declared type sets findViewById's generic type; if the layout holds another view type under
 * this id, the read throws ClassCastException.
 */
val Fragment.fragment_payment_progress_message: TextView
    get() = requireView().findViewById(R.id.fragment_payment_progress_message)

val Fragment.tv_info_about_auto_payment: TextView
    get() = requireView().findViewById(R.id.tv_info_about_auto_payment)

val Fragment.tv_payment_user_id: TextView
    get() = requireView().findViewById(R.id.tv_payment_user_id)

val Fragment.tv_title_payment: TextView
    get() = requireView().findViewById(R.id.tv_title_payment)

val Fragment.tv_payment_sum_charge: TextView
    get() = requireView().findViewById(R.id.tv_payment_sum_charge)

val Fragment.iv_qr_payment: ImageView
    get() = requireView().findViewById(R.id.iv_qr_payment)

/**
 * Typed as FrameLayout so callers can add child views without a cast.
 */
val Fragment.container_checkout_web_view: FrameLayout
    get() = requireView().findViewById(R.id.container_checkout_web_view)

val Fragment.container_liqpay_web_view: FrameLayout
    get() = requireView().findViewById(R.id.container_liqpay_web_view)
