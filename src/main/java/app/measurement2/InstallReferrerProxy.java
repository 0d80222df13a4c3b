/*
 * Binder proxy for the install referrer service. getInstallReferrer writes the request bundle into
 * a new parcel, sends it as transaction code 1 and reads a Bundle back from the reply.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public final class InstallReferrerProxy extends BaseProxy implements InstallReferrerService {
    public InstallReferrerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(Bundle bundle) {
        Parcel data = newRequest();
        ParcelCodec.writeParcelable(data, bundle);
        Parcel reply = sendRequest(data, 1);
        Bundle bundle2 = ParcelCodec.readParcelable(reply, Bundle.CREATOR);
        // The reply is recycled only after the bundle has been read out of it, since the parcel's
        // contents cannot be used once recycled.
        reply.recycle();
        return bundle2;
    }
}
