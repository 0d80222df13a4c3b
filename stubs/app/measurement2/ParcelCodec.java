/*
 * Stand-in for a Play services internal: writes and reads a parcelable as an int (0 for null, 1
 * when the object follows) and then the object.
 */
package app.measurement2;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCodec {

    private ParcelCodec() {
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
