package com.lorranix.ngtv.common;

import io.reactivex.Completable;

public interface PermissionGate {

    public interface PermissionRequester {
        /**
         * isMigrationNeeded is a plain synchronous check; migrate returns a Completable instead.
         */
        boolean isMigrationNeeded();

        Completable migrate();
    }
}
