/*
 * Builds a SignalGenerator from eight injected providers plus the shared background executor. A
 * fresh generator is constructed on every get() call. Whether its dependencies are shared between
 * generators depends on the providers themselves.
 */
package ads.runtime;

import core.AdConfig;
import core.AdObserver;
import core.BackgroundExecutor;
import core.Checks;
import core.ClockProvider;
import core.ConsentState;
import core.ContextProvider;
import core.ExecutorPool;
import core.InstanceProvider;
import core.MetricsClient;
import core.ScopedProvider;
import core.SignalQueue;
import core.SingletonProvider;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class ServiceFactory implements InstanceProvider {
    /**
     * The constructor accepts SingletonProvider, ContextProvider and ClockProvider arguments but
     * stores all of them as ScopedProvider. get() therefore casts contextProvider and
     * clockProvider back to their specific types to reach provideContext and provideClock.
     */
    public final ScopedProvider configProvider;
    public final ScopedProvider contextProvider;
    public final ScopedProvider observerProvider;
    public final ScopedProvider signalsProvider;
    public final ScopedProvider executorProvider;
    /**
     * Despite its name, this provider is read as the MetricsClient passed to the generator.
     */
    public final ScopedProvider timeoutProvider;
    public final ScopedProvider consentProvider;
    public final ScopedProvider clockProvider;

    public ServiceFactory(SingletonProvider configProvider, ContextProvider contextProvider, ScopedProvider observerProvider, ScopedProvider signalsProvider, ScopedProvider executorProvider, ScopedProvider timeoutProvider, ScopedProvider consentProvider, ClockProvider clockProvider) {
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
        this.observerProvider = observerProvider;
        this.signalsProvider = signalsProvider;
        this.executorProvider = executorProvider;
        this.timeoutProvider = timeoutProvider;
        this.consentProvider = consentProvider;
        this.clockProvider = clockProvider;
    }

    @Override
    public final Object get() {
        // Each provider is read once per call. The values are cast to the types the
        // SignalGenerator constructor expects, so a provider that yields another type fails with
        // ClassCastException here.
        AdConfig adConfig = (AdConfig) this.configProvider.get();
        Context context = ((ContextProvider) this.contextProvider).provideContext();
        AdObserver adObserver = (AdObserver) this.observerProvider.get();
        SignalQueue signalQueue = (SignalQueue) this.signalsProvider.get();
        // The background executor comes from the static ExecutorPool rather than a provider. It is
        // checked for null before any generator is built with it.
        BackgroundExecutor backgroundExecutor = ExecutorPool.BACKGROUND;
        Checks.notNull(backgroundExecutor);
        ScheduledExecutorService scheduledExecutorService = (ScheduledExecutorService) this.executorProvider.get();
        MetricsClient metricsClient = (MetricsClient) this.timeoutProvider.get();
        ConsentState consentState = (ConsentState) this.consentProvider.get();
        return new SignalGenerator(adConfig, context, adObserver, signalQueue, backgroundExecutor, scheduledExecutorService, metricsClient, consentState, ((ClockProvider) this.clockProvider).provideClock());
    }
}
