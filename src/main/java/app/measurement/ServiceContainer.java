/*
 * Exposes the shared dependencies a measurement component needs: Android context, clock, config,
 * logger and service registry.
 */
package app.measurement;

import android.content.Context;

import config.MeasurementConfig;
import time.Clock;

public interface ServiceContainer {
    Context getContext();

    Clock getClock();

    MeasurementConfig getConfig();

    MeasurementLogger getLogger();

    ServiceRegistry getServiceRegistry();
}
