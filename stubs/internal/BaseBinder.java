/*
 * Stand-in for a Play services internal: the base of a binder stub. It checks each incoming call's
 * interface token against its descriptor and hands the call to onTransact(code, data, reply).
 */
package internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseBinder extends Binder implements IInterface {

    public BaseBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return onTransact(code, data, reply);
    }

    /** Handles one call; false for a code it does not know. */
    public boolean onTransact(int code, Parcel data, Parcel reply) {
        return false;
    }
}
