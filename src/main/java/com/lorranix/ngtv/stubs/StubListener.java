/*
 * Empty Interactor implementation; it compiles only because the interface leaves nothing abstract.
 */
package com.lorranix.ngtv.stubs;

import com.lorranix.ngtv.common.SourceContract;

public class StubListener implements SourceContract.Interactor {
}
