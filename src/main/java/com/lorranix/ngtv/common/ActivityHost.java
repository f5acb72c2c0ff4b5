package com.lorranix.ngtv.common;

import b.a.b_2;

import android.app.Activity;
import android.content.Intent;

public interface ActivityHost {

    public interface ActivityResultHandler {

        /**
         * Same arguments as Activity.onActivityResult, so a callback can be forwarded unchanged.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        b_2 attach(Activity activity);

        void detach(Activity activity);
    }
}
