package com.lorranix.ngtv.stubs;

import com.lorranix.core.SessionManager;
import com.lorranix.core.SourceType;
import com.lorranix.ngtv.common.SourceContract;

@SuppressWarnings({"ConstantConditions"})
public class ChannelInfoStub implements SourceContract.SourceManager {
    private final SessionManager provider;

    public ChannelInfoStub(SessionManager presenter) {
        this.provider = presenter;
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.DEFAULT;
    }

    @Override
    public boolean isSourceSet() {
        // Content exists only when a session is present and its playlist address is non-empty.
        return provider.getCurrentSession() != null
                && !provider.getCurrentSession().getInfo().getPlaylistUrl().isEmpty();
    }

    @Override
    public String getSource() {
        // The source, subtitle and line getters all return null when there is no current session.
        return provider.getCurrentSession() != null ? provider.getCurrentSession().getInfo().getPlaylist() : null;
    }

    public String getSubtitle() {
        return provider.getCurrentSession() != null ? provider.getCurrentSession().getInfo().getPlaylistUrl() : null;
    }

    public String getLine(int i) {
        return provider.getCurrentSession() != null ? provider.getCurrentSession().getInfo().getLine(i) : null;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public String getSource(SourceType sourceType) {
        return null;
    }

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
