/*
 * Dispatches incoming Binder transactions by code. Each case reads its arguments from the request
 * parcel in a fixed order, calls ensureConsumed, passes the arguments to a method on this object
 * cast to MeasurementServiceImpl, and writes the reply. Void calls break out to a shared
 * writeNoException at the end. Calls that return a result write the no-exception marker and then
 * their payload, and return true themselves. Codes 7 and 13 carry their logic inline instead of
 * delegating to a single method.
 */
package app.measurement;

import common.DispatchRunnable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import internal.BaseBinder;
import internal.ParcelHelper;
import util.Checks;

/**
 * Every handled code casts this to MeasurementServiceImpl, so an instance of any other subclass
 * throws ClassCastException on the first handled transaction.
 */
public abstract class MeasurementServiceStub extends BaseBinder implements MeasurementService {

    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply) {
        List list;
        switch (code) {
            case 1: {
                ConditionalUserProperty conditionalUserProperty = ParcelHelper.readParcelable(parcel, ConditionalUserProperty.CREATOR);
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).logProperty(conditionalUserProperty, appMetadata);
                break;
            }
            case 2: {
                UserPropertyParcel userProperty = ParcelHelper.readParcelable(parcel, UserPropertyParcel.CREATOR);
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).setUserProperty(userProperty, appMetadata);
                break;
            }
            // Cases 4, 6, 18, 20, 25 and 26 share one shape: a single AppMetadata argument
            // followed by a void call.
            case 4: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).onAppLaunch(appMetadata);
                break;
            }
            case 5: {
                ConditionalUserProperty conditionalUserProperty = ParcelHelper.readParcelable(parcel, ConditionalUserProperty.CREATOR);
                String first = parcel.readString();
                String second = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).logPropertyForApp(conditionalUserProperty, first, second);
                break;
            }
            case 6: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).resetAppData(appMetadata);
                break;
            }
            case 7: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                // A boolean arrives as an int, and any nonzero value decodes as true.
                boolean includeInternal = parcel.readInt() != 0;
                ParcelHelper.ensureConsumed(parcel);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                // The metadata is validated first, and only then is a non-null appId required
                // before the lookup is scheduled.
                service.validateApp(appMetadata);
                String appId = appMetadata.appId;
                Checks.checkNotNull(appId);
                // schedule hands back a FutureTask, and this binder thread blocks on it in the
                // next step.
                FutureTask task = service.manager.getServiceRegistry().schedule(new UserPropertiesQuery(service, appId));
                ArrayList properties = null;
                try {
                    // get() blocks until the query finishes. Its records are converted into
                    // parcels in a list presized to the full record count, so filtering only
                    // leaves unused capacity.
                    List<UserPropertyRecord> records = (List) task.get();
                    ArrayList filtered = new ArrayList<>(records.size());
                    for (UserPropertyRecord record : records) {
                        // Reserved properties are only returned when explicitly requested
                        if (!includeInternal && UserPropertyValidator.isReservedName(record.name)) {
                            continue;
                        }
                        filtered.add(new UserPropertyParcel(record));
                    }
                    properties = filtered;
                } catch (InterruptedException | ExecutionException e) {
                    service.manager.getLogger().error.logValues(MeasurementLogger.wrapAppId(appMetadata.appId), e, "Failed to get user properties. appId");
                }
                // The no-exception marker is written on both paths, so a failed query reaches the
                // caller as a successful call with a null list, not as an exception.
                reply.writeNoException();
                reply.writeTypedList(properties);
                return true;
            }
            case 9: {
                ConditionalUserProperty conditionalUserProperty = ParcelHelper.readParcelable(parcel, ConditionalUserProperty.CREATOR);
                String appId = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                // The byte array returned by serializeProperty is the only payload in the reply.
                byte[] bytes = ((MeasurementServiceImpl) this).serializeProperty(conditionalUserProperty, appId);
                reply.writeNoException();
                reply.writeByteArray(bytes);
                return true;
            }
            case 10: {
                // This code takes a long followed by three strings, with no AppMetadata, in that
                // order.
                long timestamp = parcel.readLong();
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).setScreen(timestamp, first, second, third);
                break;
            }
            case 11: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                // The instance id is written as a single string, and it goes out as null if
                // getAppInstanceId returns null.
                String instanceId = ((MeasurementServiceImpl) this).getAppInstanceId(appMetadata);
                reply.writeNoException();
                reply.writeString(instanceId);
                return true;
            }
            case 12: {
                ConditionalPropertyRecord record = ParcelHelper.readParcelable(parcel, ConditionalPropertyRecord.CREATOR);
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).setConditionalProperty(record, appMetadata);
                break;
            }
            case 13: {
                ConditionalPropertyRecord record = ParcelHelper.readParcelable(parcel, ConditionalPropertyRecord.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                // Unlike code 12, this path checks the record itself. It must be non-null, have a
                // non-null propertyValue and a non-empty appId, and its appId must pass
                // validateCaller. The work then goes to a worker through a DispatchRunnable that
                // holds a new record built from the parsed one.
                Checks.checkNotNull(record);
                Checks.checkNotNull(record.propertyValue);
                Checks.checkNotEmpty(record.appId);
                service.validateCaller(record.appId, true);
                ConditionalPropertyRecord copy = new ConditionalPropertyRecord(record);
                service.runOnWorker(new DispatchRunnable(service, copy, 5));
                break;
            }
            case 14: {
                String first = parcel.readString();
                String second = parcel.readString();
                ClassLoader classLoader = ParcelHelper.classLoader;
                // The boolean lies between the two strings and the AppMetadata, so it must be read
                // at exactly this point in the sequence.
                boolean flag = parcel.readInt() != 0;
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                list = ((MeasurementServiceImpl) this).getUserProperties(first, second, flag, appMetadata);
                reply.writeNoException();
                // writeTypedList writes the element count and then each element through its own
                // writeToParcel.
                reply.writeTypedList(list);
                return true;
            }
            case 15: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                ClassLoader classLoader = ParcelHelper.classLoader;
                // Code 15 reads three strings and then the boolean, with no AppMetadata, unlike
                // code 14.
                boolean flag = parcel.readInt() != 0;
                ParcelHelper.ensureConsumed(parcel);
                list = ((MeasurementServiceImpl) this).getUserPropertiesForApp(first, second, third, flag);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 16: {
                String first = parcel.readString();
                String second = parcel.readString();
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                list = ((MeasurementServiceImpl) this).getConditionalProperties(first, second, appMetadata);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 17: {
                String first = parcel.readString();
                String second = parcel.readString();
                String third = parcel.readString();
                ParcelHelper.ensureConsumed(parcel);
                list = ((MeasurementServiceImpl) this).getConditionalPropertiesForApp(first, second, third);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 18: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).refreshAppState(appMetadata);
                break;
            }
            case 19: {
                Bundle bundle = ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).setDefaultParameters(bundle, appMetadata);
                break;
            }
            case 20: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).applySettings(appMetadata);
                break;
            }
            case 21: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                AppInstanceRecord instance = ((MeasurementServiceImpl) this).getAppInstance(appMetadata);
                reply.writeNoException();
                // A nullable Parcelable result is written as an int presence marker: 0 for null,
                // or 1 followed by the instance's fields. PARCELABLE_WRITE_RETURN_VALUE tells
                // writeToParcel that the object is a return value.
                if (instance == null) {
                    reply.writeInt(0);
                } else {
                    reply.writeInt(1);
                    instance.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                return true;
            }
            case 24: {
                // Code 24 reads AppMetadata before the Bundle, which is the reverse of the order
                // in code 19.
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                Bundle bundle = ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                list = ((MeasurementServiceImpl) this).queryRecords(bundle, appMetadata);
                reply.writeNoException();
                reply.writeTypedList(list);
                return true;
            }
            case 25: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).syncApp(appMetadata);
                break;
            }
            case 26: {
                AppMetadata appMetadata = ParcelHelper.readParcelable(parcel, AppMetadata.CREATOR);
                ParcelHelper.ensureConsumed(parcel);
                ((MeasurementServiceImpl) this).notifyApp(appMetadata);
                break;
            }
            // Codes without a case, such as 3, 8, 22 and 23, return false and write nothing to the
            // reply.
            default:
                return false;
        }
        // Shared ending for the void calls that broke out of the switch: the reply carries only
        // the no-exception marker.
        reply.writeNoException();
        return true;
    }
}
