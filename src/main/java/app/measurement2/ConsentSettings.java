/*
 * Lite protocol message holding consent settings: two consent statuses, an enabled flag and a
 * sample id. Static setters write a field and mark it present in a bit mask, and the has methods
 * read that mask back. The status getters substitute the status type's default instance when a
 * status is unset. dispatch answers the message runtime's numbered requests: a new instance, a
 * builder, schema info, the shared default, or a parser made once and cached.
 */
package app.measurement2;

public final class ConsentSettings extends LiteMessage<ConsentSettings, ConsentSettings.Builder> implements MessageView {
    private static final ConsentSettings DEFAULT_INSTANCE = new ConsentSettings();
    private static volatile MessageParser<ConsentSettings> PARSER;
    /**
     * Presence bits: 1 is sample id, 2 analytics consent, 4 ad storage consent, 8 enabled; setting
     * sample id and enabled gives 1 | 8 = 9.
     */
    private int bitField0;
    private ConsentStatus analyticsConsent;
    private ConsentStatus adStorageConsent;
    private boolean enabled;
    private int sampleId;

    public static final class Builder extends LiteMessage.BaseBuilder<ConsentSettings, Builder> implements MessageView {
        public Builder() {
            super(ConsentSettings.getDefaultInstance());
        }
    }

    static {
        // Registers the default instance with LiteMessage when the class is initialized.
        LiteMessage.registerDefault(ConsentSettings.class, DEFAULT_INSTANCE);
    }

    public static void setAdStorageConsent(ConsentSettings consentSettings, ConsentStatus status) {
        // The getClass calls throw NullPointerException on a null message or status before any
        // field changes.
        consentSettings.getClass();
        status.getClass();
        consentSettings.adStorageConsent = status;
        consentSettings.bitField0 |= 4;
    }

    public static void setAnalyticsConsent(ConsentSettings consentSettings, ConsentStatus status) {
        consentSettings.getClass();
        consentSettings.analyticsConsent = status;
        consentSettings.bitField0 |= 2;
    }

    public static void setEnabled(ConsentSettings consentSettings, boolean enabled) {
        // The presence bit is set even when the value is false, so hasEnabled can tell an explicit
        // false from a value never set.
        consentSettings.bitField0 |= 8;
        consentSettings.enabled = enabled;
    }

    public static void setSampleId(ConsentSettings consentSettings, int sampleId) {
        // The bit is set even for 0, so hasSampleId can tell an explicit zero from a value never
        // set.
        consentSettings.bitField0 |= 1;
        consentSettings.sampleId = sampleId;
    }

    @Override
    public final Object dispatch(int i) {
        MessageParser<ConsentSettings> parser;
        // The request number is translated through MethodSwitchMap.ORDINALS at index i - 1 before
        // a case is chosen; a translated value outside 1 to 7 throws
        // UnsupportedOperationException.
        switch (MethodSwitchMap.ORDINALS[i - 1]) {
            case 1:
                return new ConsentSettings();
            case 2:
                return new Builder();
            case 3:
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the volatile field is read once without the lock, then
                // read again under the class lock, so only one parser is created even when several
                // threads race.
                MessageParser<ConsentSettings> cachedParser = PARSER;
                if (cachedParser != null) {
                    return cachedParser;
                }
                synchronized (ConsentSettings.class) {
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

    public static ConsentSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ConsentStatus getAdStorageConsent() {
        // An unset status reads as the default ConsentStatus, never null.
        ConsentStatus status = this.adStorageConsent;
        return status == null ? ConsentStatus.getDefaultInstance() : status;
    }

    public final ConsentStatus getAnalyticsConsent() {
        ConsentStatus status = this.analyticsConsent;
        return status == null ? ConsentStatus.getDefaultInstance() : status;
    }

    public final boolean getEnabled() {
        // Reads false when never set; hasEnabled distinguishes that case.
        return this.enabled;
    }

    public final int getSampleId() {
        return this.sampleId;
    }

    public final boolean hasAdStorageConsent() {
        return (this.bitField0 & 4) != 0;
    }

    public final boolean hasEnabled() {
        return (this.bitField0 & 8) != 0;
    }

    public final boolean hasSampleId() {
        return (this.bitField0 & 1) != 0;
    }
}
