/*
 * Declares a permission requester that is attached to and detached from an Activity. It takes the
 * Activity's result callbacks and reports outcomes to the PermissionResultCallback given with a
 * request code, one permission name and granted flag per call.
 */
package com.lorranix.ngtv.common;

import android.app.Activity;
import android.content.Intent;

public interface PermissionResultContract {

    public interface PermissionResultCallback {
        void onPermissionResult(String permission, boolean isGranted);
    }

    public interface PermissionsView {
        boolean hasPermissions();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        boolean isRequesting();

        void attach(Activity activity);

        void detach(Activity activity);

        /**
         * By Android's convention, grantResults[i] is the answer for permissions[i].
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void requestPermissions(int requestCode, PermissionResultCallback resultCallback);
    }
}
