/*
 * Defines the Binder IPC contract a client uses to talk to the mode-setting service. It has two
 * calls: registerClient passes a ModeClient binder to the service, and stopUpdating asks the
 * service to stop its keep-alive loop. ModeServiceStub decodes incoming transactions and
 * dispatches them to the abstract methods. ModeServiceProxy encodes the same calls with matching
 * codes and interface token. asInterface chooses between the local stub and a proxy.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.settingservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ModeService extends IInterface {
	/**
	 * Transaction code 1, the same value as IBinder.FIRST_CALL_TRANSACTION; proxy and stub must
	 * use identical codes.
	 */
	static final int REGISTER_CLIENT = 1;	//注册客户端Binder
	static final int STOP_UPDATE = 2;	//停止更新
	abstract class ModeServiceStub extends Binder implements ModeService {
		private static final String DESCRIPTOR = "com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeService";
		public ModeServiceStub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface return it in the
			// same process, so asInterface skips the proxy and calls go directly.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public IBinder asBinder(){
			return this;
		}
		
		public static ModeService asInterface(IBinder iBinder) {
			if (iBinder == null) {
				return null;
			} else {
				IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
				return (iInterface == null || !(iInterface instanceof ModeService)) ?
						new ModeServiceProxy(iBinder) : (ModeService) iInterface;
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data,  Parcel reply, int flags) throws RemoteException {
			switch(code){
				case IBinder.INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case REGISTER_CLIENT:		//	注册客户端
					data.enforceInterface(DESCRIPTOR);
		            // The client's binder is rewrapped through ModeClientStub.asInterface, so a
		            // binder from another process becomes a ModeClientProxy; a null binder becomes
		            // a null client.
		            ModeClient client = ModeClient.ModeClientStub.asInterface(data.readStrongBinder());
		            registerClient(client);
		            reply.writeNoException();
					return true;
				case STOP_UPDATE:			//	停止更新
					data.enforceInterface(DESCRIPTOR);
					stopUpdating();
					reply.writeNoException();
					return true;
			}
			// Unknown codes are left to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		private static class ModeServiceProxy implements ModeService {
			private IBinder remote;
			ModeServiceProxy(IBinder remote) {
				this.remote = remote;
			}
			public IBinder asBinder() {
				return remote;
			}

			public void registerClient(ModeClient client) throws RemoteException {
				Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(ModeServiceStub.DESCRIPTOR);
                    // A null client is sent as a null binder, so on the receiving side
                    // registerClient is called with null.
                    _data.writeStrongBinder((client != null)?(client.asBinder()):null);
                    remote.transact(REGISTER_CLIENT, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
			}
			public void stopUpdating() throws RemoteException {
				Parcel _data = Parcel.obtain();
	            Parcel _reply = Parcel.obtain();
	            try {
	                _data.writeInterfaceToken(ModeServiceStub.DESCRIPTOR);
	                remote.transact(STOP_UPDATE, _data, _reply, 0);
	                _reply.readException();
	            } finally {
	                _reply.recycle();
	                _data.recycle();
	            }
			}
		}
	}
	public void registerClient(ModeClient client) throws RemoteException;	
	public void stopUpdating() throws RemoteException;
}
