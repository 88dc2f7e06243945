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
			// RemoteException from keepAlive also ends it.
			if(service.active){
				if(service.modeClient == null){
					Log.i("ModeService", "client is null");
					sendEmptyMessageDelayed(0, 3000);
				}else{
					service.modeClient.keepAlive();
					sendEmptyMessageDelayed(0, 60000);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
