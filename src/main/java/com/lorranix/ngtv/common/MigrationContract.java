package com.lorranix.ngtv.common;

import io.reactivex.Completable;

public interface MigrationContract {

    public interface Migrator {
        /**
         * isMigrationNeeded is a plain synchronous check; migrate returns a Completable instead.
         */
        boolean isMigrationNeeded();

        Completable migrate();
    }
}
