package com.lorranix.ngtv.stubs;

import io.reactivex.Single;

import com.lorranix.ngtv.common.DataSourceContract;
import com.lorranix.ngtv.data.models.epg.response.EpgResponse;

/**
 * Lookup that ignores its argument and hands Single.error a RuntimeException with the message "Stub"; no
 * real lookup is done.
 */
public class StubLookupRepository implements DataSourceContract.PlaylistLookup {
    @Override
    public Single<EpgResponse> loadEpg(String source) {
        return Single.error(new RuntimeException("Stub"));
    }
}
