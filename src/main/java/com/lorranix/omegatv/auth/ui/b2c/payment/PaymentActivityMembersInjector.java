/*
 * Static setters that write the view model factory and an EventTracker into PaymentActivity's
 * fields. Each call simply overwrites the current value, so the fields must be visible within this
 * package.
 */
package com.lorranix.omegatv.auth.ui.b2c.payment;

import androidx.lifecycle.ViewModelProvider;
import com.lorranix.omegatv.auth.ui.config.EventTracker;

public final class PaymentActivityMembersInjector {
    public static void injectViewModelFactory(PaymentActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectRouter(PaymentActivity instance, EventTracker router) {
        instance.eventTracker = router;
    }
}
