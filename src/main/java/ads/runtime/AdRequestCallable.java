/*
 * Packages a SignalGenerator and a SignalRequest so that signal generation can be submitted as a
 * Callable and run later on whatever executor receives it.
 */
package ads.runtime;

import core.SignalRequest;

import java.util.concurrent.Callable;

public final class AdRequestCallable implements Callable {
    public final SignalGenerator signalGenerator;
    public final SignalRequest request;

    public AdRequestCallable(SignalGenerator signalGenerator, SignalRequest request) {
        this.signalGenerator = signalGenerator;
        this.request = request;
    }

    /**
     * Forwards the request's query, format, request parameters and ad unit id, together with the
     * generator's own context, to generateSignals, and returns its result as a raw Object.
     */
    @Override
    public final Object call() {
        SignalGenerator generator = this.signalGenerator;
        SignalRequest signalRequest = this.request;
        return generator.generateSignals(generator.context, signalRequest.query, signalRequest.format, signalRequest.requestParams, signalRequest.adUnitId);
    }
}
