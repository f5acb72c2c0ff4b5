package com.lorranix.ngtv.common;

import io.reactivex.Completable;

public interface PermissionGate {

    public interface PermissionRequester {
        /**
         * isGranted is a plain synchronous check; requestPermission returns a value instead.
         */
        boolean isMigrationNeeded();

        Completable migrate();
    }
}
