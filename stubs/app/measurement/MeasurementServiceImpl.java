/*
 * Stand-in for an Analytics internal: the measurement service behind the binder stub. The work of
 * each call lives in the Analytics library, which no registry serves, so those calls are left to
 * a subclass; what the stub itself implies is here: an app is validated by its id and the caller's
 * right to it, and queued work runs on the manager's worker.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.Executors;

import util.Checks;

public abstract class MeasurementServiceImpl extends MeasurementServiceStub {

    public final ServiceContainer manager;

    /** Keeps the registered apps' metadata (read by ads.runtime's BackgroundTask and CookieRegistrationTask). */
    public final MeasurementScheduler scheduler = new MeasurementScheduler();

    public MeasurementServiceImpl(ServiceContainer manager) {
        this.manager = manager;
    }

    public final void validateApp(AppMetadata appMetadata) {
        Checks.checkNotNull(appMetadata);
        Checks.checkNotEmpty(appMetadata.appId);
        validateCaller(appMetadata.appId, false);
    }

    public final void runOnWorker(Runnable runnable) {
        Checks.checkNotNull(runnable);
        manager.getServiceRegistry().schedule(Executors.callable(runnable));
    }

    /** Throws SecurityException when the calling uid may not act for appId. */
    public abstract void validateCaller(String appId, boolean strict);

    public abstract List<UserPropertyRecord> loadUserProperties(String appId);

    public abstract void applyConditionalProperty(ConditionalPropertyRecord record);

    public abstract void logProperty(ConditionalUserProperty property, AppMetadata appMetadata);

    public abstract void setUserProperty(UserPropertyParcel property, AppMetadata appMetadata);

    public abstract void onAppLaunch(AppMetadata appMetadata);

    public abstract void logPropertyForApp(ConditionalUserProperty property, String first, String second);

    public abstract void resetAppData(AppMetadata appMetadata);

    public abstract byte[] serializeProperty(ConditionalUserProperty property, String appId);

    public abstract void setScreen(long timestamp, String first, String second, String third);

    public abstract String getAppInstanceId(AppMetadata appMetadata);

    public abstract void setConditionalProperty(ConditionalPropertyRecord record, AppMetadata appMetadata);

    public abstract List<UserPropertyParcel> getUserProperties(String first, String second, boolean flag, AppMetadata appMetadata);

    public abstract List<UserPropertyParcel> getUserPropertiesForApp(String first, String second, String third, boolean flag);

    public abstract List<ConditionalPropertyRecord> getConditionalProperties(String first, String second, AppMetadata appMetadata);

    public abstract List<ConditionalPropertyRecord> getConditionalPropertiesForApp(String first, String second, String third);

    public abstract void refreshAppState(AppMetadata appMetadata);

    public abstract void setDefaultParameters(Bundle parameters, AppMetadata appMetadata);

    public abstract void applySettings(AppMetadata appMetadata);

    public abstract AppInstanceRecord getAppInstance(AppMetadata appMetadata);

    public abstract List<? extends Parcelable> queryRecords(Bundle query, AppMetadata appMetadata);

    public abstract void syncApp(AppMetadata appMetadata);

    public abstract void notifyApp(AppMetadata appMetadata);
}
