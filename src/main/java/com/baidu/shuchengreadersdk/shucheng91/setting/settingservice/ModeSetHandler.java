package com.baidu.shuchengreadersdk.shucheng91.setting.settingservice;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

class ModeSetHandler extends Handler {
	final ModeSetService service;
	
	ModeSetHandler(ModeSetService service){
		this.service = service;
	}
	
	public void handleMessage(Message msg){
		try {
			Log.i("ModeService", "updateSL");
			// Once active is false the loop ends, because nothing is rescheduled. A
			// RemoteException from keepAlive also ends it and clears active, so the next bind
			// starts it again.
			if(service.active){
				// Read once: a client may register null from a binder thread meanwhile.
				ModeClient client = service.modeClient;
				if(client == null){
					Log.i("ModeService", "client is null");
					sendEmptyMessageDelayed(0, 3000);
				}else{
					client.keepAlive();
					sendEmptyMessageDelayed(0, 60000);
				}
			}
		} catch (RemoteException e) {
			service.active = false;
			e.printStackTrace();
		}
	}
}
