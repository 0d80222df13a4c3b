/*
 * Stand-in for an Analytics internal: the base of a measurement component, which keeps the
 * context that owns it.
 */
package common;

import app.measurement.MeasurementContext;

public abstract class ComponentBase {

    public final Object owner;

    public ComponentBase(MeasurementContext owner) {
        this.owner = owner;
    }
}
