/*
 * Looks up the pay button by id when PaymentFragment binds its view and nulls the field on unbind.
 * findRequiredViewAsType throws if the id is missing or the view is not a Button.
 */
package com.lorranix.ngtv.ui.homemenu.payment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.undernet.tv.R;

/**
 * Binds PaymentFragment's pay button. unbind() undoes this exactly once.
 */
public final class PaymentFragment_ViewBinding implements Unbinder {
    private PaymentFragment target;

    public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
        this.target = target;

        target.btnPay = Utils.findRequiredViewAsType(source, R.id.fragment_payment_btn_pay, "field 'btnPay'", Button.class);
    }

    @Override
    public void unbind() {
        PaymentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnPay = null;
    }
}
