/*
 * Defines a Binder IPC contract with a single call, keepAlive, that a client exposes so the
 * mode-setting service can ping it. ModeClientStub is the receiving side: onTransact checks the
 * interface token, runs keepAlive and writes an empty success reply. ModeClientProxy is the
 * calling side: it writes the same token, sends the same transaction code and rethrows any
 * exception the remote side reported. asInterface returns the local object when the binder lives
 * in this process, and otherwise wraps the binder in a proxy.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModeClient extends IInterface {
	abstract class ModeClientStub extends Binder implements ModeClient {

		private static class ModeClientProxy implements ModeClient {
			private IBinder remote;
			ModeClientProxy(IBinder remote) {
				this.remote = remote;
			}
			public IBinder asBinder() {
				return remote;
			}

			public void keepAlive() throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ModeClientStub.DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, so keepAlive returns only after
                    // the remote onTransact has written its reply.
                    remote.transact(TRANSACTION_keepAlive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

			}

		}

		private static final String DESCRIPTOR = "com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeClient";

		/**
		 * The proxy and the stub must agree on this code; it is the only application transaction
		 * this interface handles.
		 */
		static final int TRANSACTION_keepAlive = IBinder.FIRST_CALL_TRANSACTION;

		public static ModeClient asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			} else {
				IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
				// A binder from another process has no local interface, so it gets a proxy; a null
				// binder yields null rather than a proxy.
				return (iInterface == null || !(iInterface instanceof ModeClient)) ?
						new ModeClientProxy(iBinder) : (ModeClient) iInterface;
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data,  Parcel reply, int flags) throws RemoteException {
			switch(code){
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_keepAlive:
					// Throws SecurityException if the caller wrote a different interface token
					// than DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					keepAlive();
					reply.writeNoException();
					return true;
			}
			// Codes other than the interface query and keepAlive fall through to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

	}
	public void keepAlive() throws RemoteException;
}
