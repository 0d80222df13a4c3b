/*
 * Stand-in for a protobuf-lite message of Play Billing's logging: an event that carries only its
 * type.
 */
package billingproto;

public final class SimpleEvent implements MessageBuilder.Copyable {

    private int eventType;

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new SimpleEvent());
    }

    public static void setEventType(SimpleEvent message, int eventType) {
        message.eventType = eventType;
    }

    @Override
    public SimpleEvent copy() {
        SimpleEvent copy = new SimpleEvent();
        copy.eventType = eventType;
        return copy;
    }

    @Override
    public String toString() {
        return "SimpleEvent{eventType=" + eventType + "}";
    }
}
