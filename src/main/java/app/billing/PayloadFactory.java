/*
 * Builds logging payloads for billing events and returns null instead of throwing when
 * construction fails. createLogPayload nests a BillingResultDetails holding a response code, debug
 * message and reason inside a BillingEvent of a given type, while createSimplePayload builds a
 * SimpleEvent that holds only a type.
 */
package app.billing;

import billingproto.BillingEvent;
import billingproto.BillingLog;
import billingproto.BillingResultDetails;
import billingproto.MessageBuilder;
import billingproto.SimpleEvent;

import com.android.billingclient.api.BillingResult;

public final class PayloadFactory {

    /**
     * Not a compile-time constant, so reading it from another class, as CallableTask does, forces
     * this class and, through the static block, BillingConfig to initialize.
     */
    public static final int defaultLevel;

    static {

        defaultLevel = 0;

        // Makes sure BillingConfig is initialized.
        int level = BillingConfig.level;
    }

    /**
     * Example: reason 24, event type 6 and a result yield an event with those two codes plus the
     * result's code and debug message; any exception during building is logged and null is
     * returned, so callers must accept null.
     */
    public static BillingEvent createLogPayload(int reason, int eventType, BillingResult response) {

        BillingEvent output = null;

        try {

            MessageBuilder outputBuilder = BillingEvent.newBuilder();

            MessageBuilder resultBuilder = BillingResultDetails.newBuilder();

            resultBuilder.copyOnWrite();

            BillingResultDetails.setResponseCode((BillingResultDetails) resultBuilder.instance, response.getResponseCode());

            resultBuilder.copyOnWrite();

            BillingResultDetails.setDebugMessage((BillingResultDetails) resultBuilder.instance, response.getDebugMessage());

            resultBuilder.copyOnWrite();

            BillingResultDetails.setReason((BillingResultDetails) resultBuilder.instance, reason);

            outputBuilder.copyOnWrite();

            BillingEvent.setResult((BillingEvent) outputBuilder.instance, (BillingResultDetails) resultBuilder.build());

            outputBuilder.copyOnWrite();

            BillingEvent.setEventType((BillingEvent) outputBuilder.instance, eventType);

            output = (BillingEvent) outputBuilder.build();

        } catch (Exception exception) {

            BillingLog.logException("BillingLogger", "Unable to create logging payload", exception);
        }

        return output;
    }

    /**
     * Same pattern with a single field: type 6 gives a SimpleEvent whose event type is 6, or null
     * on failure.
     */
    public static SimpleEvent createSimplePayload(int type) {

        SimpleEvent output = null;

        try {

            MessageBuilder outputBuilder = SimpleEvent.newBuilder();

            outputBuilder.copyOnWrite();

            SimpleEvent.setEventType((SimpleEvent) outputBuilder.instance, type);

            output = (SimpleEvent) outputBuilder.build();

        } catch (Exception exception) {

            BillingLog.logException("BillingLogger", "Unable to create logging payload", exception);
        }

        return output;
    }
}
