/*
 * Declares a handler that receives activity results, authenticates through a given Activity as a
 * Completable, and is detached from it.
 */
package com.lorranix.ngtv.common;

import io.reactivex.Completable;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {

    public interface ActivityResultHandler {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        Completable authenticate(Activity activity);

        void detach(Activity activity);
    }
}
