/*
 * Rebuilds a UserPropertyParcel from a Parcel written as tagged fields. After the header check
 * gives the end position, each field starts with an int header whose low 16 bits choose the field,
 * and ParcelReader reads the value using that header. Fields may come in any order, and absent
 * ones keep their defaults of zero or null.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import serialization.ParcelReader;

public final class MeasurementCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        long timestamp = 0;
        Long longValue = null;
        Float floatValue = null;
        Double doubleValue = null;
        int version = 0;
        String name = null;
        String stringValue = null;
        String origin = null;
        // The loop stops at the returned end position, so it never reads data that lies beyond
        // this object.
        int end = ParcelReader.validateHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps only the low 16 bits, so the high bits never affect which case
            // runs; a header of 0x00080003 selects case 3, the timestamp.
            switch ((char) header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    timestamp = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    int longSize = ParcelReader.readSize(parcel, header);
                    // A size of zero encodes a null boxed Long; any other size is checked against
                    // 8 bytes before readLong. Cases 5 and 8 follow the same pattern with 4 and 8
                    // bytes.
                    if (longSize == 0) {
                        longValue = null;
                        break;
                    } else {
                        ParcelReader.checkSize(parcel, longSize, 8);
                        longValue = Long.valueOf(parcel.readLong());
                        break;
                    }
                case 5:
                    int floatSize = ParcelReader.readSize(parcel, header);
                    if (floatSize == 0) {
                        floatValue = null;
                        break;
                    } else {
                        ParcelReader.checkSize(parcel, floatSize, 4);
                        floatValue = Float.valueOf(parcel.readFloat());
                        break;
                    }
                case 6:
                    stringValue = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    origin = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    int doubleSize = ParcelReader.readSize(parcel, header);
                    if (doubleSize == 0) {
                        doubleValue = null;
                        break;
                    } else {
                        ParcelReader.checkSize(parcel, doubleSize, 8);
                        doubleValue = Double.valueOf(parcel.readDouble());
                        break;
                    }
                default:
                    // Fields with unknown ids are skipped rather than rejected, so a parcel
                    // carrying extra fields still parses.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Confirms that the read position matches end before the result is built from the
        // collected values.
        ParcelReader.checkAtEnd(parcel, end);
        return new UserPropertyParcel(version, name, timestamp, longValue, floatValue, stringValue, origin, doubleValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserPropertyParcel[size];
    }
}
