/*
 * Static helper that shows styled Toaster messages from any thread. initialize must run first,
 * because it sets the main-thread handler, the context and the shared toast style. show and
 * showResource optionally cancel the current toast, then post the chosen info, error or success
 * toast to the main looper. handleEvent maps event names to string resources with fixed flags. Two
 * pending session-event fields let the playlist-loaded and EPG-error toasts appear only after a
 * CHANGE_SOURCE session event, and once per such event.
 */
package com.lorranix.ngtv.domain.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.lorranix.ngtv.common.SourceContract;
import com.lorranix.toast.Toaster;

import ua.undernet.tv.R;

public class MessageToaster {

  /**
   * Null until initialize runs. Every show call posts through it, so calling one earlier throws
   * NullPointerException.
   */
  private static Handler mainHandler;

  /**
   * Used both for Toaster calls and for string lookups in notifyChannelBlockState. It is held
   * statically for the life of the process.
   */
  private static Context appContext;

  /**
   * Set by onSessionEvent. Cleared only after the EPG error toast has been shown for
   * CHANGE_SOURCE.
   */
  private static SourceContract.SessionEvent pendingEpgChangeSource;

  /**
   * Set by onSessionEvent. Cleared only after the playlist-loaded toast has been shown for
   * CHANGE_SOURCE.
   */
  private static SourceContract.SessionEvent pendingChangeSource;

  // Marks both messages pending for the update that the session event starts.
  public static void onSessionEvent(SourceContract.SessionEvent event) {
    pendingChangeSource = event;
    pendingEpgChangeSource = event;
  }

  // Posts the toast on the main thread; interrupt cancels the one currently shown first.
  public static void show(String message, MessageType messageType, boolean interrupt, boolean badge, boolean isLong, int xOffset) {
    // The cancel happens at once on the calling thread, while the new toast waits for the main
    // looper.
    if (interrupt) {
      Toaster.cancelCurrent();
    }
    // Only INFORMATION, ERROR and SUCCESS post anything. NORMAL, WARNING and CUSTOM fall through
    // and show nothing.
    switch (messageType) {
      case INFORMATION:
        if (isLong) {
          mainHandler.post(() -> showLongInfo(message, xOffset, badge));
        } else {
          mainHandler.post(() -> showShortInfo(message, xOffset, badge));
        }
        break;
      case ERROR:
        if (isLong) {
          mainHandler.post(() -> showLongError(message, xOffset, badge));
        } else {
          mainHandler.post(() -> showShortError(message, xOffset, badge));
        }
        break;
      case SUCCESS:
        if (isLong) {
          mainHandler.post(() -> showLongSuccess(message, xOffset, badge));
        } else {
          mainHandler.post(() -> showShortSuccess(message, xOffset, badge));
        }
    }
  }

  private static void showLongInfo(String message, int xOffset, boolean badge) {
    // Long variants call Toaster's longer overload with Gravity.CENTER and two zero arguments.
    // Short variants use the four-argument overload.
    Toaster.info(appContext, message, xOffset, badge, Gravity.CENTER, 0,0).show();
  }

  private static void showShortInfo(String message, int xOffset, boolean badge) {
    Toaster.info(appContext, message, xOffset, badge).show();
  }

  private static void showLongError(String message, int xOffset, boolean badge) {
    Toaster.error(appContext, message, xOffset, badge, Gravity.CENTER, 0,0).show();
  }

  private static void showShortError(String message, int xOffset, boolean badge) {
    Toaster.error(appContext, message, xOffset, badge).show();
  }

  private static void showLongSuccess(String message, int xOffset, boolean badge) {
    Toaster.success(appContext, message, xOffset, badge, Gravity.CENTER, 0,0).show();
  }

  private static void showShortSuccess(String message, int xOffset, boolean badge) {
    Toaster.success(appContext, message, xOffset, badge).show();
  }

  public static void initialize(Context context) {
    // The handler is bound to the main looper, so posted toasts run on the UI thread whatever
    // thread called show.
    mainHandler = new Handler(Looper.getMainLooper());
    appContext = context;
    // The style goes into Toaster's shared config once, and every later toast uses it.
    applyStyle(context);
  }


  public enum MessageType {
    NORMAL, INFORMATION, ERROR, SUCCESS, WARNING, CUSTOM
  }

  private static void applyStyle(Context context) {
    // Colours, typeface and text size are all read from app resources at initialize time. Later
    // resource changes are not picked up.
    Toaster.Config.getInstance()
            .setAccentColor(context.getResources().getColor(R.color.color_accent))
            .setTextColor(context.getResources().getColor(R.color.default_text_color))
            .setTypeface(loadTypeface(context))
            .setTextSize(context.getResources().getDimensionPixelSize(R.dimen.default_header_text_size))
            .apply();
  }

  private static Typeface loadTypeface(Context context) {
    Typeface typeface = null;
    try {
      // A missing font resource is caught, and a missing or null font falls back to
      // Typeface.DEFAULT.
      typeface = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.comfortaa_bold);
    } catch (Resources.NotFoundException ignored) {
    }
    return typeface == null ? Typeface.DEFAULT : typeface;
  }

  /**
   * Unknown event names do nothing. For example, "RESET_SOURCE" cancels the current toast and
   * posts a short info toast of reset_playlist with a badge at xOffset 0.
   */
  public static void handleEvent(String event) {
    switch (event) {
      case "UPDATE_CHANNELS_COMPLETE": {
        // The toast appears only when the pending event is CHANGE_SOURCE. It is then cleared, so a
        // later completion shows nothing until a new session event arrives. Any other pending
        // value is left in place.
        if (pendingChangeSource != null) {
          if (pendingChangeSource.equals(SourceContract.SessionEvent.CHANGE_SOURCE)) {
            showResource(R.string.successful_upload_playlist,
                MessageToaster.MessageType.INFORMATION, false, true, false, 1);

            pendingChangeSource = null;
          }
        }
      }
      // Stops here so the EPG case below does not also run.
      break;

      case "UPDATE_EPG_ERROR":
        if (pendingEpgChangeSource != null) {
          // Same one-shot rule as the playlist case, kept in its own field so each message clears
          // independently.
          if (pendingEpgChangeSource.equals(SourceContract.SessionEvent.CHANGE_SOURCE)) {
            showResource(R.string.error_downloading_epg,
                MessageToaster.MessageType.ERROR, false, true, false, 1);
            pendingEpgChangeSource = null;
          }
        }
        break;

      case "RESET_SOURCE":
        showResource(R.string.reset_playlist, MessageToaster.MessageType.INFORMATION, true, true, false, 0);
        break;
      case "RESET_SETTINGS":
        showResource(R.string.reset_settings_to_default, MessageToaster.MessageType.INFORMATION, true, true, false, 0);
        break;
      case "NEW_PASSWORD_SAVED":
        showResource(R.string.new_password_saved, MessageToaster.MessageType.INFORMATION, false, true, false, 0);
        break;
      case "SURFACE_SIXTEEN_TO_NINE":
        // The surface-mode cases all interrupt the current toast and show a long info toast
        // without a badge.
        showResource(R.string.surface_16x9, MessageToaster.MessageType.INFORMATION, true, false, true, 0);
        break;
      case "SURFACE_FOUR_TO_THREE":
        showResource(R.string.surface_4x3, MessageToaster.MessageType.INFORMATION, true, false, true, 0);
        break;
      case "SURFACE_FIT_HORIZONTAl":
        showResource(R.string.surface_fit_horizontal, MessageToaster.MessageType.INFORMATION, true, false, true, 0);
        break;
      case "SURFACE_FIT_VERTICAL":
        showResource(R.string.surface_fit_vertical, MessageToaster.MessageType.INFORMATION, true, false, true, 0);
        break;
      case "SURFACE_FILL":
        showResource(R.string.surface_fill, MessageToaster.MessageType.INFORMATION, true, false, true, 0);
        break;
      case "SURFACE_ORIGINAL":
        showResource(R.string.surface_original, MessageToaster.MessageType.INFORMATION, true, false, true, 0);
        break;
      case "NO_MORE_CHANNELS_IN_CATEGORY":
        showResource(R.string.error_one_channel_in_current_category, MessageToaster.MessageType.INFORMATION, true, false, true, 0);
        break;
      case "PERMISSION_DENIED":
        showResource(R.string.error_permission_denied, MessageToaster.MessageType.ERROR, true, true, false, 0);
        break;
      case "TIMESHIFT_UNAVAILABLE":
        showResource(R.string.timeshift_error, MessageToaster.MessageType.ERROR, true, true, true, 0);
        break;

      case "APP_UPDATE_LATEST_VERSION":
        showResource(R.string.app_updated_to_latest_version, MessageToaster.MessageType.INFORMATION, true, true, true, 0);
        break;
      case "APP_UPDATE_ERROR":
        showResource(R.string.update_app_error, MessageToaster.MessageType.ERROR, true, false, true, 0);
        break;

      default:
        break;
    }
  }

  /**
   * Package-private hook for ParentalControlController. The channel name is formatted into the
   * string. Any state other than the two handled ones shows nothing.
   */
  static void notifyChannelBlockState(String state, String name) {
    switch (state) {
      case "CHANNEL_BLOCKED":
        show(appContext.getResources().getString(R.string.parental_control_channel_blocked, name), MessageToaster.MessageType.INFORMATION,
                true, false, true, 0);
        break;
      case "CHANNEL_UNBLOCKED":
        show(appContext.getResources().getString(R.string.parental_control_channel_unblocked, name), MessageToaster.MessageType.INFORMATION,
                true, false, true, 0);
        break;
    }
  }

  /**
   * Resource-id twin of show. It handles only INFORMATION and ERROR, which are the only types
   * handleEvent passes.
   */
  private static void showResource(int message, MessageType messageType, boolean interrupt, boolean badge, boolean isLong, int xOffset) {
    if (interrupt) {
      Toaster.cancelCurrent();
    }
    switch (messageType) {
      case INFORMATION:
        if (isLong) {
          // The resource id is passed to Toaster as an int and resolved there, on the main thread.
          mainHandler.post(() -> showLongInfoResource(message, xOffset, badge));
        } else {
          mainHandler.post(() -> showShortInfoResource(message, xOffset, badge));
        }
        break;
      case ERROR:
        if (isLong) {
          mainHandler.post(() -> showLongErrorResource(message, xOffset, badge));
        } else {
          mainHandler.post(() -> showShortErrorResource(message, xOffset, badge));
        }
    }
  }

  private static void showLongInfoResource(int message, int xOffset, boolean badge) {
    Toaster.info(appContext, message, xOffset, badge, Gravity.CENTER, 0,0).show();
  }

  private static void showShortInfoResource(int message, int xOffset, boolean badge) {
    Toaster.info(appContext, message, xOffset, badge).show();
  }

  private static void showLongErrorResource(int message, int xOffset, boolean badge) {
    Toaster.error(appContext, message, xOffset, badge, Gravity.CENTER, 0,0).show();
  }

  private static void showShortErrorResource(int message, int xOffset, boolean badge) {
    Toaster.error(appContext, message, xOffset, badge).show();
  }
}
