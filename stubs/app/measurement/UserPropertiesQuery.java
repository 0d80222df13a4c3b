/*
 * Stand-in for an Analytics internal: the worker task that reads an app's stored user properties.
 */
package app.measurement;

import java.util.List;
import java.util.concurrent.Callable;

public final class UserPropertiesQuery implements Callable<List<UserPropertyRecord>> {

    public final MeasurementServiceImpl service;

    public final String appId;

    public UserPropertiesQuery(MeasurementServiceImpl service, String appId) {
        this.service = service;
        this.appId = appId;
    }

    @Override
    public List<UserPropertyRecord> call() {
        return service.loadUserProperties(appId);
    }
}
