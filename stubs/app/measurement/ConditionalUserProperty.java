/*
 * Stand-in for an Analytics internal: a logged property as it crosses the service binder. The
 * callers read nothing of it, so it carries no fields of its own.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConditionalUserProperty implements Parcelable {

    public static final Parcelable.Creator<ConditionalUserProperty> CREATOR = new Parcelable.Creator<ConditionalUserProperty>() {
        @Override
        public ConditionalUserProperty createFromParcel(Parcel in) {
            return new ConditionalUserProperty();
        }

        @Override
        public ConditionalUserProperty[] newArray(int size) {
            return new ConditionalUserProperty[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
