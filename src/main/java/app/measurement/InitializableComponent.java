/*
 * Base for components that count themselves on their MeasurementContext. Construction bumps the
 * context's registered count, and a successful initialize() bumps its atomic initialized count and
 * sets the flag that checkInitialized() requires.
 */
package app.measurement;

import common.ComponentBase;

public abstract class InitializableComponent extends ComponentBase {
    public boolean initialized;

    public InitializableComponent(MeasurementContext measurementContext) {
        super(measurementContext);
        ((MeasurementContext) this.owner).registeredComponents++;
    }

    public abstract boolean isAlreadyInitialized();

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    /**
     * A second call throws. When isAlreadyInitialized() returns true, neither the counter nor the
     * flag changes.
     */
    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!isAlreadyInitialized()) {
            ((MeasurementContext) this.owner).initializedComponents.incrementAndGet();
            this.initialized = true;
        }
    }
}
