/*
 * Defines a callback interface for download events that can be called across processes through
 * Android Binder. Stub is the receiving side: implementations subclass it, and its onTransact
 * decodes each incoming Parcel and calls the matching method on itself. Proxy is the sending side:
 * it writes the interface token and the arguments into a Parcel and calls transact on a remote
 * Binder. asInterface picks one of the two. Each method has a fixed transaction code and a fixed
 * argument order, and Proxy and onTransact must agree on both for calls to decode correctly.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @category 网络内容回调（bunder）
 */
public interface DownloadClient extends IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements DownloadClient {
        /**
         * Interface token. Each proxy call writes it, each onTransact case except
         * INTERFACE_TRANSACTION checks it, and queryLocalInterface looks objects up by it, so both
         * processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.baidu.shuchengreadersdk.shucheng91.download.DownloadClient";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process gets this
            // Stub back instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Every method here follows the same steps: obtain two Parcels, write the token, write the
         * arguments, transact, read any remote exception, and recycle both Parcels.
         */
        private static class Proxy implements DownloadClient {
            /**
             * All calls go through this Binder. It belongs to the object on the other side of the
             * process boundary.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped Binder rather than this wrapper, so passing the proxy on
                // passes the original remote object.
                return remote;
            }

            @Override
            public void onStarted(int sid, String fileId, int totalBytes) throws RemoteException {
                // Parcels come from a pool. The finally block recycles both even when transact or
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order sid, fileId, totalBytes must match the three reads in the
                    // TRANSACTION_onStarted case of onTransact.
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    _data.writeInt(totalBytes);
                    // Flags 0 make this a two-way call: the caller waits for the remote onTransact
                    // to finish and fill the reply.
                    remote.transact(Stub.TRANSACTION_onStarted, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply. After
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onReset() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // onReset carries only the token and no arguments.
                    remote.transact(Stub.TRANSACTION_onReset, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onComplete(int sid, String fileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    remote.transact(Stub.TRANSACTION_onComplete, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPause(int sid, String fileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    remote.transact(Stub.TRANSACTION_onPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResume(int sid, String fileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    remote.transact(Stub.TRANSACTION_onResume, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCancel(int sid, String fileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    remote.transact(Stub.TRANSACTION_onCancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(int sid, String fileId, long added) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    // The added count goes as a 64-bit long, and the stub reads it back with
                    // readLong.
                    _data.writeLong(added);
                    remote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onBytesRange(int sid, String fileId, long offset, long length)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    // offset is written before length, matching the stub's reads into _arg2 and
                    // then _arg3. Swapping either side would swap the two values.
                    _data.writeLong(offset);
                    _data.writeLong(length);
                    remote.transact(Stub.TRANSACTION_onBytesRange, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(int sid, String fileId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(sid);
                    _data.writeString(fileId);
                    remote.transact(Stub.TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /** Cast an IBinder object into a DownloadClient interface,
         * generating a proxy if needed. */
        public static DownloadClient asInterface(IBinder obj) {
            // A null binder gives a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // If the binder lives in this process and was registered under DESCRIPTOR, calls go
            // straight to the Stub as plain Java calls, with no Parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DownloadClient))) {
                return ((DownloadClient) iin);
            }
            // Any other binder is treated as remote and wrapped.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION; for example, onProgress is
         * FIRST_CALL_TRANSACTION + 6. Inserting a new code in the middle shifts all later ones, so
         * both processes must be built from the same table.
         */
        static final int TRANSACTION_onStarted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onReset = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onComplete = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onPause = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onResume = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onCancel = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onBytesRange = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 8);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query. No token check is done for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onStarted: {
                    // Rejects a Parcel whose token is not DESCRIPTOR before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    int _arg2;
                    _arg2 = data.readInt();
                    this.onStarted(_arg0, _arg1, _arg2);
                    // Marks the reply as exception-free. This is what the proxy's readException
                    // reads.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onReset: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onReset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onComplete(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPause: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onPause(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onResume(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onCancel(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onProgress(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onBytesRange: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    long _arg3;
                    _arg3 = data.readLong();
                    this.onBytesRange(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onFailure(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * totalBytes is an int here, while onProgress and onBytesRange carry long values.
     */
    void onStarted(int sid, String fileId, int totalBytes) throws RemoteException;

    /**
     * The only callback with neither a session id nor a file id.
     */
    void onReset() throws RemoteException;

    void onComplete(int sid, String fileId) throws RemoteException;

    void onPause(int sid, String fileId) throws RemoteException;

    void onResume(int sid, String fileId) throws RemoteException;

    void onCancel(int sid, String fileId) throws RemoteException;

    /**
     * added is sent as a long.
     */
    void onProgress(int sid, String fileId, long added) throws RemoteException;

    /**
     * offset and length are both longs, sent in that order.
     */
    void onBytesRange(int sid, String fileId, long offset, long length) throws RemoteException;

    void onFailure(int sid, String fileId) throws RemoteException;
}
