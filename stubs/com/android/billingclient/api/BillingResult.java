/*
 * Stand-in for Play Billing's BillingResult (com.android.billingclient:billing is served by no
 * registry here): a response code and a debug message.
 */
package com.android.billingclient.api;

public final class BillingResult {

    /** The response code and the debug message, under the names the library's own classes read. */
    public int a;
    public String b = "";

    public int getResponseCode() {
        return a;
    }

    public String getDebugMessage() {
        return b;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.a = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            result.b = debugMessage;
            return this;
        }

        public BillingResult build() {
            BillingResult built = new BillingResult();
            built.a = result.a;
            built.b = result.b;
            return built;
        }
    }
}
