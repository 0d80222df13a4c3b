/*
 * Stand-in for a protobuf-lite message of Play Billing's logging: an event type with the billing
 * result it reports.
 */
package billingproto;

public final class BillingEvent implements MessageBuilder.Copyable {

    private BillingResultDetails result;

    private int eventType;

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new BillingEvent());
    }

    public static void setResult(BillingEvent message, BillingResultDetails result) {
        message.result = result;
    }

    public static void setEventType(BillingEvent message, int eventType) {
        message.eventType = eventType;
    }

    @Override
    public BillingEvent copy() {
        BillingEvent copy = new BillingEvent();
        copy.result = result;
        copy.eventType = eventType;
        return copy;
    }

    @Override
    public String toString() {
        return "BillingEvent{eventType=" + eventType + ", result=" + result + "}";
    }
}
