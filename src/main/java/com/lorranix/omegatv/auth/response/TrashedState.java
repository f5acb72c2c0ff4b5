package com.lorranix.omegatv.auth.response;

/**
 * The top-level "trashed" object of a sign-in answer; no field of it is read.
 */
public class TrashedState {
}
