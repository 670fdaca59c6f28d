/*
 * Carries one call, decode, between processes with Binder. asInterface gives the Stub itself when
 * the binder lives in this process, otherwise a Proxy. The Proxy writes the interface token and
 * the bytes into a Parcel and sends them as transaction FIRST_CALL_TRANSACTION. The Stub's
 * onTransact reads them back in the same order, calls decode and writes the result.
 */
package com.brameza.idcard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 身份证照片解码接口（RemoteDecodeService 提供，可跨进程）: 把照片数据（wlt）解成 BMP
 */
public interface DecodeAIDLService extends IInterface {
    byte[] decode(byte[] wlt) throws RemoteException;

    abstract class Stub extends Binder implements DecodeAIDLService {
        private static final String DESCRIPTOR = "com.brameza.idcard.DecodeAIDLService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DecodeAIDLService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof DecodeAIDLService ? (DecodeAIDLService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes, such as the framework's own interface query, go to Binder's default
            // handling.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a parcel whose leading token is not DESCRIPTOR, which the Proxy always
            // writes first.
            data.enforceInterface(DESCRIPTOR);
            byte[] result = decode(data.createByteArray());
            // The no-exception header must precede the array, because the Proxy calls
            // readException before it reads the result.
            reply.writeNoException();
            reply.writeByteArray(result);
            return true;
        }

        private static class Proxy implements DecodeAIDLService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public byte[] decode(byte[] wlt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(wlt);
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.createByteArray();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
