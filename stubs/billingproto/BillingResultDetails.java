/*
 * Stand-in for a protobuf-lite message of Play Billing's logging: a billing result with the reason
 * it was logged and an optional detail.
 */
package billingproto;

/**
 * Holds a response code, debug message, reason and detail, set through static setters; copy()
 * duplicates the fields for MessageBuilder's copy-on-write.
 */
public final class BillingResultDetails implements MessageBuilder.Copyable {

    private int responseCode;

    private String debugMessage = "";

    private int reason;

    private String detail = "";

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new BillingResultDetails());
    }

    public static void setResponseCode(BillingResultDetails message, int responseCode) {
        message.responseCode = responseCode;
    }

    public static void setDebugMessage(BillingResultDetails message, String debugMessage) {
        message.debugMessage = debugMessage;
    }

    public static void setReason(BillingResultDetails message, int reason) {
        message.reason = reason;
    }

    public static void setDetail(BillingResultDetails message, String detail) {
        message.detail = detail;
    }

    @Override
    public BillingResultDetails copy() {
        BillingResultDetails copy = new BillingResultDetails();
        copy.responseCode = responseCode;
        copy.debugMessage = debugMessage;
        copy.reason = reason;
        copy.detail = detail;
        return copy;
    }

    @Override
    public String toString() {
        return "BillingResultDetails{responseCode=" + responseCode + ", debugMessage=" + debugMessage + ", reason=" + reason + ", detail=" + detail + "}";
    }
}
