/*
 * Receives ModeService calls by writing straight into the owning ModeSetService: registerClient
 * stores the client the keep-alive loop pings, and stopUpdating clears active so the loop stops
 * rescheduling itself.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.settingservice;

import android.os.RemoteException;

class ModeServiceImpl extends ModeService.ModeServiceStub {
	final ModeSetService service;
	ModeServiceImpl(ModeSetService service){
		this.service = service;
	}

	@Override
	public void registerClient(ModeClient client) throws RemoteException {
		service.modeClient = client;
	}

	@Override
	public void stopUpdating() throws RemoteException {
		service.active = false;
	}
}
