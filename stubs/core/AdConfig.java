/*
 * Stand-in for a Mobile Ads internal: the ads configuration, here the hosts and paths of URIs that
 * may carry signals.
 */
package core;

import java.util.List;

public final class AdConfig {

    public final List<String> eligibleHosts;

    public final List<String> eligiblePaths;

    public AdConfig(List<String> eligibleHosts, List<String> eligiblePaths) {
        this.eligibleHosts = eligibleHosts;
        this.eligiblePaths = eligiblePaths;
    }
}
