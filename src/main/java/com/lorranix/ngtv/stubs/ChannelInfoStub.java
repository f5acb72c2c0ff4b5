/*
 * Source manager that reads content details from the current session of a SessionManager and
 * otherwise answers with fixed values. The session-based getters look the session up on each call,
 * so they follow session changes. The type is always DEFAULT and login is always false. The typed
 * getSource returns null, the URL getters return empty strings, and listener registration is
 * ignored.
 */
package com.lorranix.ngtv.stubs;

import com.lorranix.core.SessionManager;
import com.lorranix.core.SourceType;
import com.lorranix.ngtv.common.SourceContract;

@SuppressWarnings({"ConstantConditions"})
public class ChannelInfoStub implements SourceContract.SourceManager {
    private final SessionManager sessionManager;

    public ChannelInfoStub(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.DEFAULT;
    }

    @Override
    public boolean isSourceSet() {
        // Content exists only when a session is present and its playlist address is non-empty.
        return sessionManager.getCurrentSession() != null
                && !sessionManager.getCurrentSession().getInfo().getPlaylistUrl().isEmpty();
    }

    @Override
    public String getSource() {
        // The source, subtitle and line getters all return null when there is no current session.
        return sessionManager.getCurrentSession() != null ? sessionManager.getCurrentSession().getInfo().getPlaylist() : null;
    }

    // Returns the same playlist address that isSourceSet tests for emptiness.
    public String getSubtitle() {
        return sessionManager.getCurrentSession() != null ? sessionManager.getCurrentSession().getInfo().getPlaylistUrl() : null;
    }

    // The index goes straight to the session info, so the valid range is whatever its getLine
    // accepts.
    public String getLine(int i) {
        return sessionManager.getCurrentSession() != null ? sessionManager.getCurrentSession().getInfo().getLine(i) : null;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    // Null for every source type, unlike the no-argument getSource, which reads the session.
    @Override
    public String getSource(SourceType sourceType) {
        return null;
    }

    // The listener is dropped, so no session callbacks ever reach it.
    @Override
    public void addSessionListener(SourceContract.SourceListener sourceListener) {

    }

    @Override
    public String getSourceUrl(SourceType sourceType) {
        return "";
    }

    @Override
    public String customEpgUrl() {
        return "";
    }

    @Override
    public String customPlaylistUrl() {
        return "";
    }
}
