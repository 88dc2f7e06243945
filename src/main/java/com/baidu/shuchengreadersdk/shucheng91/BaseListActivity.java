/*
 * A ListActivity base that binds the mode-set service and listens for battery changes while
 * resumed, when settings report power saving on, and releases both on pause. A static flag shared
 * by all instances records whether the user left through startActivity, finish or Back. onPause
 * resets the screen only when the pause did not come from such a departure. The handler, service
 * connection, callback and battery receiver are helper objects that hold this activity and reach
 * its package-level fields.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.app.Activity;
import android.app.ListActivity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.baidu.shuchengreadersdk.shucheng91.helper.activity.ActivityHelper;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeClient;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeService;
import com.baidu.shuchengreadersdk.shucheng91.setting.settingservice.ModeSetService;
import com.nd.android.pandareaderlib.util.ReaderLibCleanup;

public class BaseListActivity extends ListActivity {

	/** 是否有离开(当前)Activity的行为发生 */
	protected static boolean leavingActivity = false;

	protected ReaderSettings settingManager;

	protected ModeService modeSetInterface = null;
	/** 是否已经退出本Activity */
	protected boolean exitRequested = false;
	/** 是否是节电模式 */
	protected boolean powerSaveMode = false;

	/** 是否成功连接了模式设置服务 */
	protected boolean serviceBound = false;

	protected int lowPowerWarningCount = 0;

	/**
	 * Registered only on the path that sets serviceBound, so the unregister in onPause always
	 * pairs with a registration.
	 */
	private BroadcastReceiver batteryReceiver = new LowPowerReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.onActivityCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The settings instance is fetched once and kept.
		if (settingManager == null) {
			settingManager = ReaderSettings.getInstance();
		}
		if (settingManager.getPowerMode() == SavePower.POWER_SAVE_ON) {
			powerSaveMode = true;
			if (!serviceBound) { // 如果模式服务已经连接则不重复连接
				Intent serviceintent = null;
				// When hosted inside a parent activity, the intent is built from the parent;
				// otherwise it is built from this activity.
				final Activity parent = getParent();
				if (parent != null) {
					serviceintent = new Intent(parent, ModeSetService.class);
				} else {
					serviceintent = new Intent(this, ModeSetService.class);
				}
				messageHandler.sendEmptyMessage(SavePower.MSG_SAVE_POWER);
				// Set before binding so a second resume neither binds nor registers twice; onPause
				// clears it and undoes both.
				serviceBound = true;
				bindService(serviceintent, modeServiceConnection, Service.BIND_AUTO_CREATE);
				registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHelper.onActivityDestroy(this);
		ReaderLibCleanup.release(this);
	}

	@Override
	public void startActivity(Intent intent) {
		leavingActivity = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		leavingActivity = true;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 如果已连接节电模式服务
		if (serviceBound) {
			// Cleared first so the unbind and the unregister run once per bind.
			serviceBound = false;
			// 断开节电模式服务连接
			unbindService(modeServiceConnection);
			// 卸载电池电量広播
			unregisterReceiver(batteryReceiver);
		}

		// 节电模式，如果没有离开本Activity发生，则重置节电模式
		if (powerSaveMode && leavingActivity == false) {
			// Runs only in power-saving mode and only when none of the leaving paths set the
			// static flag.
			SavePower.getInstance().resetScreen(this, true, true);
		}
	}

	@Override
	public void finish() {
		// A requested exit does not mark the activity as leaving, so onPause may still reset the
		// screen.
		if (!exitRequested) {
			leavingActivity = true;
		}
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitRequested) {
				leavingActivity = true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 消息处理handler */
	protected Handler messageHandler = new PowerModeHandler(this);

	/** 节电服务连接对象 */
	private ServiceConnection modeServiceConnection = new ModeSetServiceConnection(this);

	/** 客户端的节电参数设置回调 */
	ModeClient modeSetCallback = new ModeSetCallback(this);
}
