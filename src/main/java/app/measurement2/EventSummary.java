package app.measurement2;

/**
 * Lite protocol message holding an event count and a last event time, each with a presence bit.
 * Static setters write a field and set its bit, and the has methods read the bits back. dispatch
 * serves the message runtime's numbered requests: new instances, builders, schema info, the
 * default instance, or a shared parser made once.
 */
public final class EventSummary extends LiteMessage<EventSummary, EventSummary.Builder> implements MessageView {
    private static final EventSummary DEFAULT_INSTANCE = new EventSummary();
    private static volatile MessageParser<EventSummary> PARSER;
    /**
     * Bit 1 marks the event count and bit 2 the last event time; setting both gives 3.
     */
    private int bitField0;
    private int eventCount;
    private long lastEventTime;

    public static final class Builder extends LiteMessage.BaseBuilder<EventSummary, Builder> implements MessageView {
        public Builder() {
            super(EventSummary.getDefaultInstance());
        }
    }

    static {
        // Registers the default instance with LiteMessage when the class is initialized.
        LiteMessage.registerDefault(EventSummary.class, DEFAULT_INSTANCE);
    }

    public static void setEventCount(EventSummary eventSummary, int count) {
        // The bit is set even for a count of 0, so hasEventCount can tell an explicit zero from a
        // value never set.
        eventSummary.bitField0 |= 1;
        eventSummary.eventCount = count;
    }

    public static void setLastEventTime(EventSummary eventSummary, long time) {
        eventSummary.bitField0 |= 2;
        eventSummary.lastEventTime = time;
    }

    @Override
    public final Object dispatch(int i) {
        MessageParser<EventSummary> parser;
        // The request number is translated through MethodSwitchMap.ORDINALS at index i - 1; a
        // translated value outside 1 to 7 throws UnsupportedOperationException.
        switch (MethodSwitchMap.ORDINALS[i - 1]) {
            case 1:
                return new EventSummary();
            case 2:
                return new Builder();
            case 3:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: an unlocked read of the volatile field, then a second
                // read under the class lock, so racing threads still share one parser.
                MessageParser<EventSummary> cachedParser = PARSER;
                if (cachedParser != null) {
                    return cachedParser;
                }
                synchronized (EventSummary.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new LiteMessage.DefaultParser<>();
                        PARSER = parser;
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Builder newBuilder() {
        // The builder comes from the default instance's createBuilder and is cast to this class's
        // Builder.
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static EventSummary getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final long getLastEventTime() {
        // Reads 0 when never set; hasLastEventTime distinguishes that case.
        return this.lastEventTime;
    }

    public final boolean hasLastEventTime() {
        return (this.bitField0 & 2) != 0;
    }

    public final int getEventCount() {
        return this.eventCount;
    }

    public final boolean hasEventCount() {
        return (this.bitField0 & 1) != 0;
    }
}
