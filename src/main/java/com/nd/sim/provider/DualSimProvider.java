/*
 * Keeps the base column probing but names each slot's system services with fixed numbers instead
 * of the model-dependent suffix.
 */
package com.nd.sim.provider;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.nd.sim.core.SimConnection;
import com.nd.sim.core.SimReflector;

import java.lang.reflect.InvocationTargetException;

public class DualSimProvider extends BaseSimProvider{
	
	public DualSimProvider(Context ctx, String model) throws Exception {
		super(ctx, model);
	}
	
	@Override
	protected void registerSim(int slot){
		// Slot 1 binds "phone1" with plain "isms"; any other slot binds "phone2" and "isms2". It
		// runs from the base constructor and reads only fields the base has already initialized.
		String tName = null, sName = null;
		if(slot == 1){
			tName = telephonyServiceName + 1;
			sName = smsServiceName;
		}else{
			tName = telephonyServiceName + 2;
			sName = smsServiceName + 2;
		}
		try {
			ITelephony tTelephony = ITelephony.Stub.asInterface((IBinder) SimReflector.getServiceMethod.invoke(null, tName));
			
			ISms iSms = ISms.Stub.asInterface((IBinder) SimReflector.getServiceMethod.invoke(null, sName));
			
			// As in the base, the connection is stored under the mapped phone type, not the slot
			// number.
			if(tTelephony != null && iSms != null){
				int phoneType = 0;
				try {
					phoneType = tTelephony.getActivePhoneType();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				int pt = mapPhoneType(phoneType);
				simInfoConnections.put(pt, new SimConnection(tTelephony, iSms));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getSimCount() {
		return 2;
	}
}
