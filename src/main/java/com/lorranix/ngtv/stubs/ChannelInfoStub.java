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
    public SourceType getMode() {
        return SourceType.DEFAULT;
    }

    @Override
    public boolean hasContent() {
        // Content exists only when a session is present and its subtitle is non-empty.
        return provider.getCurrentSession() != null
                && !provider.getCurrentSession().getInfo().getSubtitle().isEmpty();
    }

    @Override
    public String getTitle() {
        // Title, subtitle and line getters all return null when there is no current session.
        return provider.getCurrentSession() != null ? provider.getCurrentSession().getInfo().getTitle() : null;
    }

    @Override
    public String getSubtitle() {
        return provider.getCurrentSession() != null ? provider.getCurrentSession().getInfo().getSubtitle() : null;
    }

    @Override
    public String getLine(int i) {
        return provider.getCurrentSession() != null ? provider.getCurrentSession().getInfo().getLine(i) : null;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public String formatMode(SourceType sourceType) {
        return null;
    }

    @Override
    public void setCallback(SourceContract.SourceListener sourceListener) {

    }

    @Override
    public String getModeLabel(SourceType sourceType) {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getKey() {
        return "";
    }
}
