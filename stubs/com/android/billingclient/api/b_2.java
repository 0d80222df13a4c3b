/*
 * Stand-in for a Play Billing internal (obfuscated b): the fixed BillingResult values that the
 * library's connection code hands to its setup listener.
 */
package com.android.billingclient.api;

public final class b_2 {

    /** Setup failed: the billing service cannot be used on this device (BILLING_UNAVAILABLE). */
    public static final BillingResult a = BillingResult.newBuilder().setResponseCode(3).setDebugMessage("Billing service unavailable on device.").build();

    /** Setup finished (OK). */
    public static final BillingResult i = BillingResult.newBuilder().setResponseCode(0).setDebugMessage("").build();

    /** The service did not answer in time (SERVICE_TIMEOUT). */
    public static final BillingResult k = BillingResult.newBuilder().setResponseCode(-3).setDebugMessage("Timeout communicating with service.").build();

    private b_2() {
    }
}
