package com.lorranix.ngtv.common;

import b.a.b_2;

public interface PermissionGate {

    public interface PermissionRequester {
        /**
         * isGranted is a plain synchronous check; requestPermission returns a value instead.
         */
        boolean isGranted();

        b_2 requestPermission();
    }
}
