/*
 * Stand-in for a Mobile Ads internal: where metrics are sent, one map of parameters each.
 */
package core;

import java.util.Map;

public interface MetricsClient {

    void send(Map<String, String> metric);
}
