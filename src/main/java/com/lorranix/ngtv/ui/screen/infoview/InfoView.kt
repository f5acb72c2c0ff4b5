/*
 * A RelativeLayout that inflates its own layout and shows the current channel's logo, category,
 * channel name and programme title, with menu and home buttons. Presenter code drives it through
 * the ScreenContract.InfoView methods. open and close toggle visibility, and isOpened reads
 * isShown, so it also reports false while an ancestor is hidden. Button taps go to the one
 * listener set by setOnInteractionButtonClickListener. The empty-URL and failed-load paths share
 * the same placeholder drawable, which is created once.
 */
package com.lorranix.ngtv.ui.screen.infoview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.lorranix.ngtv.mvp.view.Openable
import com.lorranix.ngtv.ui.screen.ScreenContract
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ua.undernet.tv.R

class InfoView : RelativeLayout, ScreenContract.InfoView {

    @BindView(R.id.info_view_iv_channel_logo)
    internal lateinit var ivChannelLogo: ImageView
    @BindView(R.id.info_view_tv_category_name)
    internal lateinit var tvCategoryName: TextView
    @BindView(R.id.info_view_tv_channel_name)
    lateinit var tvChannelName: TextView
    @BindView(R.id.info_view_tv_program_name)
    internal lateinit var tvProgramName: TextView
    @BindView(R.id.info_view_divider)
    internal lateinit var ivDivider: ImageView
    @BindView(R.id.info_view_btn_menu)
    internal lateinit var ibMenu: ImageView
    @BindView(R.id.info_view_btn_home)
    internal lateinit var ibHome: ImageView
    private var placeholderDrawable: Drawable? = null
    private var interactionButtonClickListener: ScreenContract.InfoView.InteractionButtonClickListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Runs after every constructor. Binding must happen here, before any setter touches the
        // lateinit views, or those setters throw UninitializedPropertyAccessException. Passing
        // this as the root attaches the inflated children directly to this layout.
        ButterKnife.bind(this, View.inflate(context, R.layout.info_view, this))
    }

    override val isOpened: Boolean
        get() = this.isShown

    @OnClick(R.id.info_view_btn_menu)
    internal fun onMenuBtnClick() {
        // Taps made before a listener is set are dropped.
        if (interactionButtonClickListener != null)
            interactionButtonClickListener!!.onMenuBtnClick()
    }

    @OnClick(R.id.info_view_btn_home)
    internal fun onHomeBtnClick() {
        if (interactionButtonClickListener != null)
            interactionButtonClickListener!!.onHomeBtnClick()
    }

    override fun setChannelLogo(urlLogo: String?) {
        // Null and an empty URL both go straight to the placeholder, so only a non-empty URL
        // reaches Picasso.
        if (urlLogo?.isNotEmpty() == true) {
            Picasso.get()
              .load(urlLogo)
              .into(ivChannelLogo, object : Callback {
                  override fun onSuccess() { }

                  // On a failed load the placeholder replaces the image. onSuccess needs no work
                  // because Picasso has already set the image.
                  override fun onError(e: Exception) {
                      ivChannelLogo.setImageDrawable(getPlaceholderDrawable())
                  }
              })
        } else {
            ivChannelLogo.setImageDrawable(getPlaceholderDrawable())
        }
    }

    // Loaded lazily on first use and cached afterwards.
    private fun getPlaceholderDrawable(): Drawable {
        if (placeholderDrawable == null) {
            placeholderDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_tv_rotated)
        }
        return placeholderDrawable!!
    }

    override fun setCategoryName(categoryName: String?) {
        tvCategoryName.text = categoryName
        // The category and channel setters both drive the same divider, so the last call decides
        // it. For example, category "News" followed by channel "" leaves it invisible. INVISIBLE
        // keeps its layout space.
        if (categoryName?.isNotEmpty() == true) {
            ivDivider.visibility = View.VISIBLE
        } else {
            ivDivider.visibility = View.INVISIBLE
        }
    }

    override fun setChannelName(channelName: String?) {
        tvChannelName.text = channelName
        if (channelName?.isNotEmpty() == true) {
            ivDivider.visibility = View.VISIBLE
        } else {
            ivDivider.visibility = View.INVISIBLE
        }
    }

    override fun setProgramName(titleProgram: String?) {
        tvProgramName.text = titleProgram
        // Only null hides the title. An empty string leaves it VISIBLE but blank.
        tvProgramName.visibility = if (titleProgram == null) View.GONE else View.VISIBLE
    }

    override fun open() {
        visibility = View.VISIBLE
    }

    override fun close() {
        visibility = View.GONE
    }

    override fun clearState() {
        // The channel name text is left unchanged here, while the divider ends up invisible
        // because of the null category.
        setCategoryName(null)
        setChannelLogo(null)
        setProgramName(null)
    }

    override fun setOnStageChangedListener(onStateChangedListener: Openable.OnStateChangedListener?) {
        // Every call throws UnsupportedOperationException, so callers must not register a state
        // listener on this view.
        throw (UnsupportedOperationException())
    }

    override fun setFocusableActionButton(focusableActionButton: Boolean) {
        ibHome.isFocusable = focusableActionButton
        ibMenu.isFocusable = focusableActionButton

        // The layout itself is made non-focusable whatever the flag, so focus can land only on the
        // two buttons, and only when the flag is true.
        setFocusable(false)
    }

    fun setOnInteractionButtonClickListener(onInteractionButtonClickListener: ScreenContract.InfoView.InteractionButtonClickListener) {
        interactionButtonClickListener = onInteractionButtonClickListener
    }
}
