/*
 * Stand-in for an Analytics internal: the measurement settings. A flag reads its value set for the
 * app, else its value set for all apps (a null app id), else its default.
 */
package config;

import app.measurement.MeasurementFlags;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeasurementConfig {

    /** Values set for flags, keyed by flag name and then app id ("" for all apps). */
    public final Map<String, Boolean> values = new ConcurrentHashMap<>();

    public boolean isFlagEnabled(String appId, MeasurementFlags flag) {
        Boolean value = values.get(flag.name() + "/" + (appId == null ? "" : appId));
        if (value == null) {
            value = values.get(flag.name() + "/");
        }
        return value != null ? value : flag.defaultValue;
    }
}
