/*
 * Assembles the ChannelState from a NavigationDrawerView and five presenters (screen, home menu,
 * channel selector, playback and clock) by way of AppModule.provideChannelState. The constructor
 * only stores the module and six Providers; nothing is resolved until get(), which forwards to
 * provide(). provide() calls each Provider once, in the order the fields are declared, and hands
 * the values to the static provideChannelState, which calls the module and refuses a null result.
 * create() builds the same factory as the constructor, and the static method can be called
 * directly when the values are already at hand.
 */
package com.lorranix.ngtv.di.application;

import static dagger.internal.Preconditions.checkNotNull;

import com.lorranix.ngtv.common.ChannelState;
import com.lorranix.ngtv.common.MainScreenContract;
import com.lorranix.ngtv.ui.clock.ClockContract;
import com.lorranix.ngtv.ui.homemenu.HomeMenuContract;
import com.lorranix.ngtv.ui.main.PlaybackContract;
import com.lorranix.ngtv.ui.screen.ScreenContract;
import com.lorranix.ngtv.ui.selector.SelectorOfChannelContract;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ChannelStateFactory implements Factory<ChannelState> {
    private final AppModule module;

    /**
     * Supplies the MainScreenContract.NavigationDrawerView that becomes the module's first
     * argument.
     */
    private final Provider<MainScreenContract.NavigationDrawerView> channelSourceProvider;

    private final Provider<ScreenContract.Presenter> screenPresenterProvider;

    private final Provider<HomeMenuContract.Presenter> homeMenuPresenterProvider;

    private final Provider<SelectorOfChannelContract.Presenter> selectorPresenterProvider;

    private final Provider<PlaybackContract.Presenter> playbackPresenterProvider;

    /**
     * Supplies the ClockContract.Presenter passed last to the module.
     */
    private final Provider<ClockContract.Presenter> clockPresenterProvider;

    public ChannelStateFactory(AppModule module,
                               Provider<MainScreenContract.NavigationDrawerView> channelSourceProvider,
                               Provider<ScreenContract.Presenter> screenPresenterProvider,
                               Provider<HomeMenuContract.Presenter> homeMenuPresenterProvider,
                               Provider<SelectorOfChannelContract.Presenter> selectorPresenterProvider,
                               Provider<PlaybackContract.Presenter> playbackPresenterProvider,
                               Provider<ClockContract.Presenter> clockPresenterProvider) {
        this.module = module;
        this.channelSourceProvider = channelSourceProvider;
        this.screenPresenterProvider = screenPresenterProvider;
        this.homeMenuPresenterProvider = homeMenuPresenterProvider;
        this.selectorPresenterProvider = selectorPresenterProvider;
        this.playbackPresenterProvider = playbackPresenterProvider;
        this.clockPresenterProvider = clockPresenterProvider;
    }

    @Override
    public ChannelState get() {
        return provide();
    }

    /**
     * Each call reads every Provider again and keeps nothing, so whether the same presenters come
     * back depends on those Providers, not on this factory. Arguments are evaluated left to right,
     * so a Provider that throws stops the later ones from being asked.
     */
    public ChannelState provide() {
        return provideChannelState(module,
                channelSourceProvider.get(),
                screenPresenterProvider.get(),
                homeMenuPresenterProvider.get(),
                selectorPresenterProvider.get(),
                playbackPresenterProvider.get(),
                clockPresenterProvider.get());
    }

    /**
     * Static counterpart of the constructor; it takes the same seven arguments in the same order.
     */
    public static ChannelStateFactory create(AppModule module,
                                             Provider<MainScreenContract.NavigationDrawerView> channelSourceProvider,
                                             Provider<ScreenContract.Presenter> screenPresenterProvider,
                                             Provider<HomeMenuContract.Presenter> homeMenuPresenterProvider,
                                             Provider<SelectorOfChannelContract.Presenter> selectorPresenterProvider,
                                             Provider<PlaybackContract.Presenter> playbackPresenterProvider,
                                             Provider<ClockContract.Presenter> clockPresenterProvider) {
        return new ChannelStateFactory(module,
                channelSourceProvider,
                screenPresenterProvider,
                homeMenuPresenterProvider,
                selectorPresenterProvider,
                playbackPresenterProvider,
                clockPresenterProvider);
    }

    public static ChannelState provideChannelState(AppModule module,
                                                   MainScreenContract.NavigationDrawerView channelSource,
                                                   ScreenContract.Presenter screenPresenter,
                                                   HomeMenuContract.Presenter homeMenuPresenter,
                                                   SelectorOfChannelContract.Presenter selectorPresenter,
                                                   PlaybackContract.Presenter playbackPresenter,
                                                   ClockContract.Presenter clockPresenter) {
        // The six values go to the module in parameter order; a null ChannelState from the module
        // makes checkNotNull throw NullPointerException with this message.
        return checkNotNull(module.provideChannelState(channelSource, screenPresenter,
                homeMenuPresenter, selectorPresenter, playbackPresenter, clockPresenter),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
