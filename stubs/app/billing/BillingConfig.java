/*
 * Stand-in for a Play Billing internal: the library's logging configuration, whose level the
 * payload builders read to make sure it is initialized. It is not the app's product config.
 */
package app.billing;

public final class BillingConfig {

    /** Logging level of the billing library; 0 logs everything. */
    public static int level;

    private BillingConfig() {
    }
}
