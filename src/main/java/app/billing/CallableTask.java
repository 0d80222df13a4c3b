/*
 * Runs one of three jobs chosen by an integer tag, casting the stored object to the type that job
 * uses. Tag 0 asks a bound billing service for the highest API level it supports for subscriptions
 * and then for in-app items. It records the results on the shared client, logs a setup event and
 * reports the outcome to the connection's listener under its lock. Tag 1 returns a writable
 * database from a helper. Any other tag may generate and serialize a fresh AES128_GCM keyset and
 * returns it Base64-encoded inside a KeySignal.
 */
package app.billing;

import ads.AdDatabaseHelper;
import ads.AdFlags;
import ads.AdParamBuilder;
import ads.BufferedCodedOutput;
import ads.ByteOutput;
import ads.ByteSequence;
import ads.ByteStrings;
import ads.CodedOutput;
import ads.Flag;
import ads.KeySignal;
import ads.KeyTaskSource;
import ads.KeyTemplateRegistry;
import ads.KeysetHandles;
import ads.KeysetProto;

import adutil.DebugLog;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import billingproto.BillingEvent;
import billingproto.BillingLog;
import billingproto.BillingResultDetails;
import billingproto.MessageBuilder;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

public final class CallableTask implements Callable {

    /**
     * Selects the branch in call(): 0 and 1 pick specific jobs, and every other value falls
     * through to the key-generation branch.
     */
    public final int type;

    /**
     * Payload cast to the type the selected branch expects; a mismatch throws ClassCastException
     * only when call() runs.
     */
    public final Object data;

    /**
     * Returns null for tag 0, the database for tag 1 and a KeySignal for every other tag.
     */
    @Override
    public final Object call() {

        switch (type) {

            case 0: {

                BillingServiceConnection serviceConnection = (BillingServiceConnection) data;

                // Taking and releasing the lock waits for any thread that currently holds it
                // before probing starts.
                synchronized (serviceConnection.lock) {
                }

                Bundle extraParams;

                // No account name is set, so no extra parameters are passed.
                if (!TextUtils.isEmpty(null)) {

                    extraParams = AdParamBuilder.of("accountName", null);

                } else {

                    extraParams = null;
                }

                // Starts at 3, so if the first service call throws, responseCode is not OK and the
                // failure branch below reports setup as failed.
                int responseCode = 3;

                int resultCode;

                String detail;

                try {

                    String packageName = serviceConnection.client.context.getPackageName();

                    // Check support for the highest level first.
                    int supportedLevelSuccess = 0;

                    // Probes from level 22 down to 3 and stops at the first OK, so the recorded
                    // level is the highest supported; if no level answers OK,
                    // supportedLevelSuccess stays 0.
                    for (int level = 22; level >= 3; level--) {

                        if (extraParams == null) {

                            responseCode = serviceConnection.client.service.isBillingSupported(level, packageName, "subs");

                        } else {

                            responseCode = serviceConnection.client.service.isBillingSupportedExtraParams(level, packageName, "subs", extraParams);
                        }

                        if (responseCode == BillingClient.BillingResponseCode.OK) {

                            supportedLevelSuccess = level;

                            BillingLog.logVerbose("BillingClient", "highestLevelSupportedForSubs: " + supportedLevelSuccess);

                            break;
                        }
                    }

                    // Example: a device that first answers OK at level 9 gives
                    // supportedLevelSuccess 9, subscriptionsSupported true and resultCode 1; with
                    // no OK answer the value stays 0, giving false and 9.
                    serviceConnection.client.subscriptionsSupported = supportedLevelSuccess >= 3;

                    resultCode = supportedLevelSuccess >= 3 ? 1 : 9;

                    if (supportedLevelSuccess < 3) {

                        BillingLog.logVerbose("BillingClient", "In-app billing API does not support subscription on this device.");
                    }

                    // Same descending probe for in-app items; on a hit the level is stored
                    // directly on the client.
                    for (int level = 22; level >= 3; level--) {

                        if (extraParams == null) {

                            responseCode = serviceConnection.client.service.isBillingSupported(level, packageName, "inapp");

                        } else {

                            responseCode = serviceConnection.client.service.isBillingSupportedExtraParams(level, packageName, "inapp", extraParams);
                        }

                        if (responseCode == BillingClient.BillingResponseCode.OK) {

                            serviceConnection.client.highestInAppLevel = level;

                            BillingLog.logVerbose("BillingClient", "mHighestLevelSupportedForInApp: " + level);

                            break;
                        }
                    }

                    // Each capability flag is a threshold on this one level: level 17, for
                    // example, sets supportsApi17 down to supportsApi6 true and supportsApi19 and
                    // above false.
                    int supportedForInAppLevel = serviceConnection.client.highestInAppLevel;

                    serviceConnection.client.supportsApi21 = (supportedForInAppLevel >= 21);

                    serviceConnection.client.supportsApi20 = (supportedForInAppLevel >= 20);

                    serviceConnection.client.supportsApi19 = (supportedForInAppLevel >= 19);

                    serviceConnection.client.supportsApi17 = (supportedForInAppLevel >= 17);

                    serviceConnection.client.supportsApi16 = (supportedForInAppLevel >= 16);

                    serviceConnection.client.supportsApi15 = (supportedForInAppLevel >= 15);

                    serviceConnection.client.supportsApi14 = (supportedForInAppLevel >= 14);

                    serviceConnection.client.supportsApi9 = (supportedForInAppLevel >= 9);

                    serviceConnection.client.supportsApi6 = (supportedForInAppLevel >= 6);

                    if (supportedForInAppLevel < 3) {

                        BillingLog.logWarning("BillingClient", "In-app billing API version 3 is not supported on this device.");

                        // Replaces the subscription result code, so the reason logged on failure
                        // comes from the in-app check.
                        resultCode = 36;
                    }

                    // responseCode now holds the answer to the last in-app probe, which is OK only
                    // if some in-app level succeeded; subscription support alone does not mark the
                    // client connected.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {

                        // State 2 is set before the callback runs, so the callback observes a
                        // connected client.
                        serviceConnection.client.connectionState = 2;

                        if (serviceConnection.client.connectionCallback != null) {

                            serviceConnection.client.connectionCallback.onConnected(serviceConnection.client.supportsApi21);
                        }

                    } else {

                        serviceConnection.client.connectionState = 0;

                        // Failure resets both the state and the service reference, the same reset
                        // the catch block performs.
                        serviceConnection.client.service = null;
                    }

                    // Only the catch path below can attach a detail string.
                    detail = null;

                } catch (Exception exception) {

                    BillingLog.logException("BillingClient", "Exception while checking if billing is supported; try to reconnect", exception);

                    // Maps the exception type to a reason code; DeadObjectException is a subclass
                    // of RemoteException, so it must be tested first or it would get the
                    // RemoteException code.
                    if (exception instanceof DeadObjectException) {

                        resultCode = 101;

                    } else if (exception instanceof RemoteException) {

                        resultCode = 100;

                    } else if (exception instanceof SecurityException) {

                        resultCode = 102;

                    } else {

                        resultCode = 42;
                    }

                    // Only the catch-all reason carries a detail: the simple class name and the
                    // message, cut to 70 characters, so a long IllegalStateException message keeps
                    // only the first 70 characters of "IllegalStateException: ...".
                    if (resultCode == 42) {

                        detail = new StringBuilder().append(exception.getClass().getSimpleName()).append(": ").append(exception.getMessage() == null ? "" : exception.getMessage()).toString();

                        if (detail.length() > 70) {

                            detail = detail.substring(0, 70);
                        }

                    } else {

                        detail = null;
                    }

                    // Any exception caught here leaves the client disconnected with no service
                    // reference.
                    serviceConnection.client.connectionState = 0;

                    serviceConnection.client.service = null;
                }

                BillingResult initResponse;

                // Success logs a simple event of type 6; failure logs a full BillingEvent that
                // carries the reason code and the optional detail.
                if (responseCode == BillingClient.BillingResponseCode.OK) {

                    serviceConnection.client.logSimpleEvent(PayloadFactory.createSimplePayload(6));

                    initResponse = com.android.billingclient.api.b_2.i;

                } else {

                    BillingClientCore client = serviceConnection.client;

                    BillingResult unavailableResponse = com.android.billingclient.api.b_2.a;

                    // Makes sure PayloadFactory is initialized.
                    int defaultLevel = PayloadFactory.defaultLevel;

                    BillingEvent loggingPayload;

                    try {

                        // Each setter writes to the builder's instance only after copyOnWrite is
                        // called, the same pattern PayloadFactory.createLogPayload uses; this
                        // version also sets the optional detail.
                        MessageBuilder resultBuilder = BillingResultDetails.newBuilder();

                        resultBuilder.copyOnWrite();

                        BillingResultDetails.setResponseCode((BillingResultDetails) resultBuilder.instance, unavailableResponse.getResponseCode());

                        resultBuilder.copyOnWrite();

                        BillingResultDetails.setDebugMessage((BillingResultDetails) resultBuilder.instance, unavailableResponse.getDebugMessage());

                        resultBuilder.copyOnWrite();

                        BillingResultDetails.setReason((BillingResultDetails) resultBuilder.instance, resultCode);

                        if (detail != null) {

                            resultBuilder.copyOnWrite();

                            BillingResultDetails.setDetail((BillingResultDetails) resultBuilder.instance, detail);
                        }

                        MessageBuilder outputBuilder = BillingEvent.newBuilder();

                        outputBuilder.copyOnWrite();

                        BillingEvent.setResult((BillingEvent) outputBuilder.instance, (BillingResultDetails) resultBuilder.build());

                        outputBuilder.copyOnWrite();

                        BillingEvent.setEventType((BillingEvent) outputBuilder.instance, 6);

                        loggingPayload = (BillingEvent) outputBuilder.build();

                    } catch (Exception exception) {

                        BillingLog.logException("BillingLogger", "Unable to create logging payload", exception);

                        // A payload that cannot be built is logged and left null, and that null is
                        // still passed to logEvent.
                        loggingPayload = null;
                    }

                    client.logEvent(loggingPayload);

                    initResponse = com.android.billingclient.api.b_2.a;
                }

                // The listener is read and invoked while holding the lock, so other code that
                // takes this lock cannot swap the listener between the null check and the call.
                synchronized (serviceConnection.lock) {

                    if (serviceConnection.listener != null) {

                        serviceConnection.listener.onSetupFinished(initResponse);
                    }
                }

                // Tag 0 runs only for its side effects; the setup result reaches callers through
                // the listener alone.
                return null;
            }

            case 1:

                // Returns whatever the helper's getWritableDatabase yields; any unchecked
                // exception from it propagates out of call().
                return ((AdDatabaseHelper) data).getWritableDatabase();

            default: {

                KeyTaskSource source = (KeyTaskSource) data;

                // Stays null unless both the flag check and the requester-type check pass, so in
                // every other case the KeySignal carries a null key.
                String key = null;

                Flag keyFlag = AdFlags.cryptoKeyFlag;

                // The flag value is unboxed from Boolean, so a null stored value would throw
                // NullPointerException here.
                if ((Boolean) adclient.ClientRegistry.instance.flags.get(keyFlag)
                        && "requester_type_2".equals(adrequest.RequestInfo.requesterType(source.params.adRequest))) {

                    ByteSequence empty = ByteStrings.empty;

                    ByteOutput output = new ByteOutput();

                    try {

                        // Generates a new keyset from the AES128_GCM template; it is serialized
                        // into output below.
                        KeysetProto keyset = KeysetHandles.generateNew(KeyTemplateRegistry.forName("AES128_GCM")).keyset;

                        try {

                            int serializedSize = keyset.serializedSize();

                            Logger logger = CodedOutput.logger;

                            // Buffer at most 4096 bytes at a time.
                            int bufferSize = serializedSize > 4096 ? 4096 : serializedSize;

                            BufferedCodedOutput codedOutput = new BufferedCodedOutput(output, bufferSize);

                            keyset.writeTo(codedOutput);

                            // Pushes any bytes still held in the coded buffer into output, so the
                            // end of the keyset reaches output before it is closed.
                            if (codedOutput.position > 0) {

                                codedOutput.flush();
                            }

                        } finally {

                            // Closes output whether or not writing succeeded; its bytes are still
                            // read after this.
                            output.close();
                        }

                    } catch (GeneralSecurityException | IOException e) {

                        // The failure is logged and reported but not rethrown, so the encoding
                        // below still runs on whatever output holds, possibly nothing.
                        DebugLog.log("Failed to generate key".concat(e.toString()));

                        adservices.AdServices.instance.appState.reportException("CryptoUtils.generateKey", e);
                    }

                    // Copies output's contents into a byte array and Base64-encodes them as the
                    // key string.
                    key = Base64.encodeToString(output.toByteSequence().toByteArray(), 11);

                    // Resets output's chunk list, byte count and buffer position under its own
                    // lock once the key string has been made.
                    synchronized (output) {

                        output.chunks.clear();

                        output.count = 0;

                        output.bufferPosition = 0;
                    }
                }

                // The second KeySignal argument is always 0 in this code.
                return new KeySignal(key, 0);
            }
        }
    }

    /**
     * Stores the tag and payload unchanged; no type check happens until call().
     */
    public CallableTask(int i, Object obj) {

        type = i;

        data = obj;
    }
}
