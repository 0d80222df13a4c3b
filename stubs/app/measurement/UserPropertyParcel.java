/*
 * Stand-in for an Analytics internal: a user property as it crosses the service binder. It is
 * written as field-tagged parcel data (see serialization.ParcelReader) that MeasurementCreator
 * reads back; a null boxed value or string is a field of size zero.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserPropertyParcel implements Parcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<UserPropertyParcel> CREATOR = new MeasurementCreator();

    public final int version;

    public final String name;

    public final long timestamp;

    public final Long longValue;

    public final Float floatValue;

    public final String stringValue;

    public final String origin;

    public final Double doubleValue;

    public UserPropertyParcel(int version, String name, long timestamp, Long longValue, Float floatValue, String stringValue, String origin, Double doubleValue) {
        this.version = version;
        this.name = name;
        this.timestamp = timestamp;
        this.longValue = longValue;
        this.floatValue = floatValue;
        this.stringValue = stringValue;
        this.origin = origin;
        this.doubleValue = doubleValue;
    }

    public UserPropertyParcel(UserPropertyRecord record) {
        this(1, record.name, record.timestamp,
                record.value instanceof Long ? (Long) record.value : null,
                record.value instanceof Float ? (Float) record.value : null,
                record.value instanceof String ? (String) record.value : null,
                record.origin,
                record.value instanceof Double ? (Double) record.value : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = begin(out, 0);
        out.writeInt((4 << 16) | 1);
        out.writeInt(version);
        writeString(out, 2, name);
        out.writeInt((8 << 16) | 3);
        out.writeLong(timestamp);
        out.writeInt(((longValue == null ? 0 : 8) << 16) | 4);
        if (longValue != null) {
            out.writeLong(longValue);
        }
        out.writeInt(((floatValue == null ? 0 : 4) << 16) | 5);
        if (floatValue != null) {
            out.writeFloat(floatValue);
        }
        writeString(out, 6, stringValue);
        writeString(out, 7, origin);
        out.writeInt(((doubleValue == null ? 0 : 8) << 16) | 8);
        if (doubleValue != null) {
            out.writeDouble(doubleValue);
        }
        end(out, start);
    }

    private static void writeString(Parcel out, int id, String value) {
        if (value == null) {
            out.writeInt(id);
            return;
        }
        int start = begin(out, id);
        out.writeString(value);
        end(out, start);
    }

    /** Writes a header whose size follows in the next int, to be filled in by end. */
    private static int begin(Parcel out, int id) {
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    private static void end(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }
}
