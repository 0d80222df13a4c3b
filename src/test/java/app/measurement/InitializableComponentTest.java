/*
 * Checks the bookkeeping that InitializableComponent does through a shared MeasurementContext.
 * Each construction raises registeredComponents. initialize counts in initializedComponents and
 * sets initialized only when isAlreadyInitialized returns false. checkInitialized and a second
 * initialize both throw IllegalStateException.
 */
package app.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class InitializableComponentTest {
    /**
     * A minimal subclass, so that each test can fix what isAlreadyInitialized reports.
     */
    private static final class Component extends InitializableComponent {
        private final boolean alreadyInitialized;

        Component(MeasurementContext context, boolean alreadyInitialized) {
            super(context);
            this.alreadyInitialized = alreadyInitialized;
        }

        @Override
        public boolean isAlreadyInitialized() {
            return alreadyInitialized;
        }
    }

    @Test
    public void componentsAreCountedWhenBuiltAndWhenTheyInitialize() {
        MeasurementContext context = new MeasurementContext(null);
        Component fresh = new Component(context, false);
        Component ready = new Component(context, true);
        // Both constructions are counted, whatever their flag.
        assertEquals(2, context.registeredComponents);

        fresh.initialize();
        // ready reports that it is already initialized, so this call neither sets its flag nor
        // raises the counter.
        ready.initialize();

        assertTrue(fresh.initialized);
        assertFalse(ready.initialized);
        assertEquals(1, context.initializedComponents.get());
        fresh.checkInitialized();
        try {
            // The check reads the component's own initialized flag, so ready fails it even though
            // it reports being initialized.
            ready.checkInitialized();
            fail("a component that did not initialize passed the check");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aComponentCannotInitializeTwice() {
        MeasurementContext context = new MeasurementContext(null);
        Component component = new Component(context, false);
        component.initialize();
        try {
            component.initialize();
            fail("a second initialize was accepted");
        } catch (IllegalStateException expected) {
            assertEquals("Can't initialize twice", expected.getMessage());
        }
        // The rejected second call does not raise the count, which stays at 1.
        assertEquals(1, context.initializedComponents.get());
    }
}
