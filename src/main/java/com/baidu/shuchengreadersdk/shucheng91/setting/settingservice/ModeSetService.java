/*
 * Bound Android service that keeps a registered client alive by pinging it periodically. Binding
 * starts a handler loop that calls keepAlive on the client every 60 seconds, or retries every 3
 * seconds while no client is registered. Clients register and stop the loop through the
 * ModeServiceImpl binder returned from onBind. The loop runs only while active is true;
 * stopUpdating, onDestroy or a failed ping clear that flag.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.settingservice;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class ModeSetService extends Service{
	/**
	 * Written from binder threads through ModeServiceImpl and read on the handler's thread.
	 */
	ModeClient modeClient = null;
	private ActivityManager activityManager = null;
	boolean active = false;
	ModeService.ModeServiceStub binder = new ModeServiceImpl(this);
	private Handler handler = new ModeSetHandler(this);

	@Override
	public void onDestroy() {
		Log.i("ModeSetService", "destroy");
		active = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public IBinder onBind(Intent intent){
		Log.i("ModeSetService", "start");
		if(activityManager == null){
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		}
		// Guard so that repeated binds while the loop runs do not queue a second, parallel loop.
		if(!active){
			active = true;
			handler.sendEmptyMessageDelayed(0, 500);
		}
		return binder;
	}

	@Override
	public void onRebind(Intent intent){
		Log.i("rebind", "rebind");
	}
	@Override
	public boolean onUnbind(Intent intent){
		Log.i("onUnbind", "onUnbind");
		// Returning true makes the system call onRebind rather than onBind for a later bind after
		// all clients have unbound.
		return true;
	}
}
