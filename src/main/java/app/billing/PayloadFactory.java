package app.billing;

import billingproto.BillingEvent;
import billingproto.BillingLog;
import billingproto.BillingResultDetails;
import billingproto.MessageBuilder;
import billingproto.SimpleEvent;

import com.android.billingclient.api.BillingResult;

/**
 * Builds logging payloads. Any build error is logged and turned into a null return.
 */
public final class PayloadFactory {

    public static final int defaultLevel;

    static {

        defaultLevel = 0;

        // Makes sure BillingConfig is initialized.
        int level = BillingConfig.level;
    }

    /**
     * Combines the response code and debug message with a reason code and event type. Returns null
     * if building fails, so callers must accept null.
     */
    public static BillingEvent createLogPayload(int reason, int eventType, BillingResult response) {

        BillingEvent output = null;

        try {

            MessageBuilder output$Builder = BillingEvent.newBuilder();

            MessageBuilder result$Builder = BillingResultDetails.newBuilder();

            result$Builder.copyOnWrite();

            BillingResultDetails.setResponseCode((BillingResultDetails) result$Builder.instance, response.a);

            result$Builder.copyOnWrite();

            BillingResultDetails.setDebugMessage((BillingResultDetails) result$Builder.instance, response.b);

            result$Builder.copyOnWrite();

            BillingResultDetails.setReason((BillingResultDetails) result$Builder.instance, reason);

            output$Builder.copyOnWrite();

            BillingEvent.setResult((BillingEvent) output$Builder.instance, (BillingResultDetails) result$Builder.build());

            output$Builder.copyOnWrite();

            BillingEvent.setEventType((BillingEvent) output$Builder.instance, eventType);

            output = (BillingEvent) output$Builder.build();

        } catch (Exception exception) {

            BillingLog.logException("BillingLogger", "Unable to create logging payload", exception);
        }

        return output;
    }

    /**
     * Event that carries only a type. Returns null if building fails.
     */
    public static SimpleEvent createSimplePayload(int type) {

        SimpleEvent output = null;

        try {

            MessageBuilder output$Builder = SimpleEvent.newBuilder();

            output$Builder.copyOnWrite();

            SimpleEvent.setEventType((SimpleEvent) output$Builder.instance, type);

            output = (SimpleEvent) output$Builder.build();

        } catch (Exception exception) {

            BillingLog.logException("BillingLogger", "Unable to create logging payload", exception);
        }

        return output;
    }
}
