package kotlinx.android.synthetic.main.fragment_intro

import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.lorranix.omegatv.auth.ui.R

// The views of layout/fragment_intro.xml, found in the fragment's view.

val Fragment.btnGoToRegister: Button
    get() = requireView().findViewById(R.id.btnGoToRegister)

val Fragment.container_compare_tariffs: LinearLayout
    get() = requireView().findViewById(R.id.container_compare_tariffs)
