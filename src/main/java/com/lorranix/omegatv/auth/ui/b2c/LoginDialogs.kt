/*
 * Builds and shows a modal dialog from a DialogBundle, using a DialogStateView as its content.
 * Buttons and title come from the bundle. The body is the bundle's message, optionally followed by
 * a formatted serial number and support contact lines. The primary button, cancel and dismiss
 * share one flag so the bundle's dismiss action fires at most once.
 */
package com.lorranix.omegatv.auth.ui.b2c

import android.app.Activity
import android.content.res.Resources
import com.lorranix.common.ui.dialog.DialogStateView
import com.lorranix.common.ui.dialog.StateView
import com.lorranix.common.utils.SerialFormatter
import com.lorranix.ngdialogs.NGDialog
import com.lorranix.ngdialogs.callbacks.onCancel
import com.lorranix.ngdialogs.callbacks.onDismiss
import com.lorranix.ngdialogs.customview.customView
import com.lorranix.ngdialogs.customview.getCustomView
import com.lorranix.omegatv.auth.ui.R

/**
 * Returns the dialog already shown. The secondary button and the title are added only when the
 * bundle provides them.
 */
fun DialogBundle.show(activity: Activity) : NGDialog {
  val dialogContentView = DialogStateView(activity)
  // Set once the primary or the dismiss action has run, so the dismiss action runs at most once and
  // never after the primary button (Back cancels, then dismisses).
  var actionTaken = false
  val dialog = NGDialog(activity)
    .customView(view = dialogContentView)
    .positiveButton(text = primaryButton.first) { d -> actionTaken = true; primaryButton.second(); d.dismiss() }
    .onCancel { dialog -> if( dismissButton != null && dismissButton.first && !actionTaken ){ actionTaken = true; dialog.dismiss(); dismissButton.second() }  }
    .onDismiss { dialog -> if( dismissButton != null && dismissButton.first && !actionTaken ){ actionTaken = true; dialog.dismiss(); dismissButton.second() }  }

  // The secondary pair holds the button text and the click action. Nothing here dismisses the
  // dialog explicitly.
  secondaryButton?.let { (show, action) -> dialog.negativeButton(text = show) { action() } }
  title?.let { dialog.title(text = it) }

  // The cast expects the DialogStateView set above to implement StateView. reset() clears any
  // earlier state before the message is shown.
  val stateView = dialog.getCustomView() as StateView
  stateView.reset()

  val resources = dialog.context.resources
  stateView.showMessage( formatMessage(resources, this.message, this.serialNumber, this.showSupportInfo) ,this.showRetry)

  dialog.show()
  return dialog
}

/**
 * For example, msg "Failed" with a serial and support info gives "Failed", blank line, serial,
 * blank line, support heading, blank line, phone, then email on the next line.
 */
private fun formatMessage(resources: Resources, msg: String, uniq: String?, showSupportInfo: Boolean): String {
  val sb = StringBuilder(msg)
  if (uniq != null) {
    sb.append("\n\n")
    sb.append(resources.getString(R.string.formatted_serial_number, SerialFormatter.format(uniq)))
  }
  if (showSupportInfo) {
    sb.append("\n\n")
    sb.append(resources.getString(R.string.technical_support))
    sb.append("\n\n")
    sb.append(resources.getString(R.string.tech_support_phone))
    sb.append("\n")
    sb.append(resources.getString(R.string.tech_support_email))
  }
  return sb.toString()
}
