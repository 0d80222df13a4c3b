/*
 * Stand-in for an Analytics internal: the calling app's metadata sent with a service call.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class AppMetadata implements Parcelable {

    public static final Parcelable.Creator<AppMetadata> CREATOR = new Parcelable.Creator<AppMetadata>() {
        @Override
        public AppMetadata createFromParcel(Parcel in) {
            return new AppMetadata(in.readString());
        }

        @Override
        public AppMetadata[] newArray(int size) {
            return new AppMetadata[size];
        }
    };

    public final String appId;

    public AppMetadata(String appId) {
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This stub parcels only the app id; the Analytics class carries more metadata.
        out.writeString(appId);
    }
}
