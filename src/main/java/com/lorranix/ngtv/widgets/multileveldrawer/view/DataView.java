package com.lorranix.ngtv.widgets.multileveldrawer.view;

import android.os.Bundle;

/**
 * Расширение DrawerView для работы с данными
 */

public interface DataView<T> extends DrawerView<T> {
    /**
     * Two ways to supply data: a typed value or a Bundle of values.
     */
    void setData(T data);

    void setData(Bundle data);

    /**
     * Сброс текущих данных
     */
    void reset();

    /**
     * Focus leaving the view in this direction (View.FOCUS_*) is reported to the listeners as
     * onFocusLeave.
     */
    void setDirectionReturnBack(int directionReturnBack);

    /**
     * Shown until the data asked for has arrived.
     */
    void showProgress();

    void setInfoListener(DrawerCallback<T> listener);
}
