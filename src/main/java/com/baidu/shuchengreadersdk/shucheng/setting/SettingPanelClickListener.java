/*
 * Routes taps on the rows of the advanced-settings screen. Four rows open managed dialogs by id
 * through showDialog. The clear-cache row measures the cache and either clears it or reports it
 * empty, and the read-setting row starts SettingReadUIActivity.
 */
package com.baidu.shuchengreadersdk.shucheng.setting;

import android.content.Intent;
import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.setting.CacheCleaner;
import com.baidu.shuchengreadersdk.shucheng91.setting.SettingReadUIActivity;

class SettingPanelClickListener implements View.OnClickListener {
	
	final SettingSenior senior;
	
	SettingPanelClickListener(SettingSenior senior) {
		this.senior = senior;
	}
	
	@Override
	public void onClick(View clickedView) {
		int id = clickedView.getId();
		if (id == R.id.panel_screen_orientation) {
			// Ids 5, 6, 10 and 9 must match the cases in SettingSenior.onCreateDialog and
			// onPrepareDialog.
			senior.showDialog(5);
		} else if (id == R.id.panel_eye_strain) {
			senior.showDialog(6);
		} else if (id == R.id.panel_keep_screen_on) {
			senior.showDialog(10);
		} else if (id == R.id.panel_page_setting) {
			senior.showDialog(9);
		} else if (id == R.id.layout_clear_cache) {
			// The row is made unclickable while the size is computed and the clear is started,
			// then re-enabled; both steps use the absolutePath and real_path intent extras.
			clickedView.setClickable(false);
			CacheCleaner.calculateCacheSize(senior.getIntent()
					.getStringExtra("absolutePath"), senior
					.getIntent().getStringExtra(
							"real_path"));
			if (CacheCleaner.cacheSize == 0L){
				ToastUtils.show(R.string.sc_tv_cache_empty);
			} else{
				CacheCleaner.getInstance().clearCache(senior,
						senior.getIntent().getStringExtra("absolutePath"),
						senior.getIntent().getStringExtra("real_path"));
			}
			clickedView.setClickable(true);
		} else if (id == R.id.read_setting_layout) { // 阅读设置
			Intent readSettingIntent = new Intent(senior, SettingReadUIActivity.class);
			senior.startActivity(readSettingIntent);
		}
	}

}
