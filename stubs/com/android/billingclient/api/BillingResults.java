/*
 * Stand-in for a Play Billing internal: the fixed BillingResult values that the library's
 * connection code hands to its setup listener.
 */
package com.android.billingclient.api;

public final class BillingResults {

    /** Setup failed: the billing service cannot be used on this device (BILLING_UNAVAILABLE). */
    public static final BillingResult BILLING_UNAVAILABLE = BillingResult.newBuilder().setResponseCode(3).setDebugMessage("Billing service unavailable on device.").build();

    /** Setup finished (OK). */
    public static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("").build();

    /** The service did not answer in time (SERVICE_TIMEOUT). */
    public static final BillingResult SERVICE_TIMEOUT = BillingResult.newBuilder().setResponseCode(-3).setDebugMessage("Timeout communicating with service.").build();

    private BillingResults() {
    }
}
