/*
 * Base for reader screens, with sliding-back turned off from construction. It owns an image
 * loader, exposed through getImageLoader, and sets brightness on resume: full brightness applies
 * 255; otherwise brightness is reset, the system value is stored in the mode-set, and either power
 * saving or the saved reader brightness is applied. Pause restores brightness only when full
 * brightness is off, and onDestroy stops and releases the loader before the superclass teardown.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.os.Bundle;

import com.baidu.shuchengreadersdk.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shuchengreadersdk.shucheng91.common.BrightnessUtil;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.ImageLoader;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.setting.power.SavePower;

/*
 * 阅读器基类，处理了亮度设置等
 */
public abstract class SuperViewerActivity extends SlidingBackActivity {

	protected ImageLoader imageLoader;

	public SuperViewerActivity() {
		super();
		// Set in the constructor so sliding is already off before onCreate runs.
		setSlidingEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(ReaderSettings.getInstance().isFullBrightness()) {
			BrightnessUtil.applyBrightness(this, 255);
		} 
		else{
			BrightnessUtil.resetBrightness();//重置
			
			SavePower.getModeSet().setSystemBrightness(SavePower.getSystemBrightness(this));
			if(settings.getPowerMode() == SavePower.POWER_SAVE_ON) {  // 如果当前是节电模式
				SavePower.getInstance().resetData(); // 重置节电模式数据
				SavePower.applySavePower(this);
			} else {
				BrightnessUtil.applyBrightness(this, ReaderSettings.getInstance().getBrightness());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(!ReaderSettings.getInstance().isFullBrightness()) {
			BrightnessUtil.restoreBrightness();
		}
	}

	/**
	 * Returns null before onCreate and after onDestroy.
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	protected void onDestroy() {
		if(imageLoader != null) {
			imageLoader.shutdown();
			imageLoader.clearCache();
			imageLoader.cancelAll();
			imageLoader = null;
		}
		
		super.onDestroy();
	}
	
}
