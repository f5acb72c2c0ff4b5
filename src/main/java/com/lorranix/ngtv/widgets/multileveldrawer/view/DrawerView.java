/*
 * Declares a drawer that can be opened, closed and asked to focus its content, plus the events it
 * reports to its callbacks.
 */
package com.lorranix.ngtv.widgets.multileveldrawer.view;

import com.lorranix.ngtv.mvp.view.Openable;

public interface DrawerView<T> extends Openable {
    public void requestContentFocus();

    static interface DrawerCallback<T> {
        void onOpen();

        void onItemChanged(T item);

        void onClose();

        void onFocusGained();

        void onFocusLost();

        void onFocusLeave();

        void onLoad();
    }
}
