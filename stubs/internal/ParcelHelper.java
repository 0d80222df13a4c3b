/*
 * Stand-in for a Play services internal: parcel helpers of a binder stub. A parcelable argument is
 * an int (0 for null, 1 when the object follows) and then the object.
 */
package internal;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import app.measurement2.ParcelCodec;

public final class ParcelHelper {

    public static final ClassLoader classLoader = ParcelHelper.class.getClassLoader();

    private ParcelHelper() {
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return ParcelCodec.readParcelable(parcel, creator);
    }

    /** A call's arguments must use up the parcel; data left over means a caller wrote more. */
    public static void ensureConsumed(Parcel parcel) {
        int left = parcel.dataAvail();
        if (left > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + left);
        }
    }
}
