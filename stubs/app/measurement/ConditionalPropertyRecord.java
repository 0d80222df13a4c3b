/*
 * Stand-in for an Analytics internal: a conditional user property, that is, the property value
 * and the app it is for.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import app.measurement2.ParcelCodec;

public final class ConditionalPropertyRecord implements Parcelable {

    public static final Parcelable.Creator<ConditionalPropertyRecord> CREATOR = new Parcelable.Creator<ConditionalPropertyRecord>() {
        @Override
        public ConditionalPropertyRecord createFromParcel(Parcel in) {
            String appId = in.readString();
            return new ConditionalPropertyRecord(appId, ParcelCodec.readParcelable(in, UserPropertyParcel.CREATOR));
        }

        @Override
        public ConditionalPropertyRecord[] newArray(int size) {
            return new ConditionalPropertyRecord[size];
        }
    };

    public String appId;

    public UserPropertyParcel propertyValue;

    public ConditionalPropertyRecord(String appId, UserPropertyParcel propertyValue) {
        this.appId = appId;
        this.propertyValue = propertyValue;
    }

    public ConditionalPropertyRecord(ConditionalPropertyRecord other) {
        this(other.appId, other.propertyValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        // This stub keeps only the app id and the property; the Analytics record carries more
        // fields, such as origin and timing.
        ParcelCodec.writeParcelable(out, propertyValue);
    }
}
