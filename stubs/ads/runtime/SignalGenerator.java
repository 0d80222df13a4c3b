/*
 * Stand-in for a Mobile Ads internal: the signal generator (a Binder service). It gathers a
 * request's signals, queues signals, reports metrics, and adds signals to URIs whose host and path
 * are eligible.
 */
package ads.runtime;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import core.AdConfig;
import core.AdObserver;
import core.BackgroundExecutor;
import core.ConsentState;
import core.MetricsClient;
import core.SignalQueue;

import java.time.Clock;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class SignalGenerator extends Binder {

    public final Context context;

    public final SignalQueue signalQueue;

    public final MetricsClient metricsClient;

    /** Parameters sent with every metric. */
    public final Map<String, String> metricsContext = new LinkedHashMap<>();

    public final List<String> allowedHosts;

    public final List<String> allowedPaths;

    private final Clock clock;

    public SignalGenerator(AdConfig config, Context context, AdObserver observer, SignalQueue signalQueue, BackgroundExecutor backgroundExecutor, ScheduledExecutorService scheduledExecutor, MetricsClient metricsClient, ConsentState consentState, Clock clock) {
        this.context = context;
        this.signalQueue = signalQueue;
        this.metricsClient = metricsClient;
        this.allowedHosts = config.eligibleHosts;
        this.allowedPaths = config.eligiblePaths;
        this.clock = clock;
        metricsContext.put("app", context.getPackageName());
    }

    /** The request's parameters with its query, format and ad unit and the time they were read. */
    public Bundle generateSignals(Context context, String query, String format, Bundle requestParams, String adUnitId) {
        Bundle signals = requestParams == null ? new Bundle() : new Bundle(requestParams);
        signals.putString("app", context.getPackageName());
        signals.putString("query", query);
        signals.putString("format", format);
        signals.putString("ad_unit_id", adUnitId);
        signals.putLong("timestamp", clock.millis());
        return signals;
    }

    public static Uri addQueryParam(Uri uri, String name, String value) {
        return uri.buildUpon().appendQueryParameter(name, value).build();
    }

    /** True when the host is one of hosts or under one of them and the path holds one of paths. */
    public static boolean isEligible(Uri uri, List<String> hosts, List<String> paths) {
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        boolean hostAllowed = false;
        for (String allowed : hosts) {
            if (host.equals(allowed) || host.endsWith("." + allowed)) {
                hostAllowed = true;
                break;
            }
        }
        if (!hostAllowed) {
            return false;
        }
        for (String allowed : paths) {
            if (path.contains(allowed)) {
                return true;
            }
        }
        return false;
    }
}
