/*
 * Stand-in for an Analytics internal: the service's record of an app instance, returned to the
 * caller. The callers read nothing of it, so it carries no fields of its own.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppInstanceRecord implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
