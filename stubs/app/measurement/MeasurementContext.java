/*
 * Stand-in for an Analytics internal: the process-wide measurement context, which counts the
 * components built on it and those initialized, and holds the logger.
 */
package app.measurement;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class MeasurementContext {

    private static volatile MeasurementContext instance;

    public final Context context;

    public int registeredComponents;

    public final AtomicInteger initializedComponents = new AtomicInteger();

    private final MeasurementLogger logger = new MeasurementLogger();

    public MeasurementContext(Context context) {
        this.context = context;
    }

    /** The first call makes the context from the given one; later calls return it. */
    public static MeasurementContext getInstance(Context context, Object options, Long startTime) {
        if (instance == null) {
            synchronized (MeasurementContext.class) {
                if (instance == null) {
                    instance = new MeasurementContext(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public MeasurementLogger getLogger() {
        return logger;
    }
}
