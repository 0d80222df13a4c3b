/*
 * Stand-in for a Mobile Ads internal: sends one metric, the context parameters plus the action and
 * its pairs, to a metrics client.
 */
package ads.runtime;

import android.util.Pair;

import core.MetricsClient;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MetricsReporter {

    private MetricsReporter() {
    }

    public static void report(MetricsClient client, Map<String, String> context, String action, Pair[] pairs) {
        Map<String, String> metric = new LinkedHashMap<>(context);
        metric.put("action", action);
        for (Pair pair : pairs) {
            metric.put(String.valueOf(pair.first), String.valueOf(pair.second));
        }
        client.send(metric);
    }
}
