/*
 * Stand-in for an Analytics internal: the measurement service as the client calls it.
 */
package app.measurement2;

import android.os.Bundle;

import dynamic.WrappedValue;

public interface MeasurementService {

    void onActivityDestroyed(WrappedValue<?> activity, long elapsedTime);

    void onActivityPaused(WrappedValue<?> activity, long elapsedTime);

    void setConditionalUserProperty(Bundle property, long timestamp);

    void setUserProperty(String name, String origin, WrappedValue<?> value, boolean active, long timestamp);
}
