/*
 * Probes its own set of column names and reads SIM state through a vendor telephony manager found
 * by reflection, falling back to ready when that lookup fails.
 */
package com.nd.sim.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.app.data.CMDataBase;
import com.nd.util.db.CursorHelper;

import java.lang.reflect.Method;

public class PhoneTypeProvider extends BaseSimProvider {
	

	public PhoneTypeProvider(Context ctx, String model) throws Exception {
		super(ctx, model);
	}
	
	@Override
	protected void loadColumnNames() throws Exception{
		// Registers no services, so simInfoConnections stays null; a field whose column is absent
		// keeps null.
		Cursor c = null;
		try{
			c = CursorHelper.wrap(resolver.query(CMDataBase.T_SIM_USAGE_COLUMN.CONTENT_URI, null, null, null, null));
			if(c != null){
				if(c.getColumnIndex("itemInfoid") != -1){
					phoneTypeColumn = "itemInfoid";
				}
			}
		}finally{
			if(c != null)
				c.close();
			c = null;
		}
		//2. 查询sim卡类型
		try{
			c = CursorHelper.wrap(resolver.query(CMDataBase.T_SIM_STYLE_COLUMN.CONTENT_URI, null,null, null, null));
			if(c != null)
				if(c.getColumnIndex("type") != -1){
					simTypeColumn = "type";
				}
		}finally{
			if(c != null)
				c.close();
			c = null;
		}
		//3. 查询呼叫记录
		try{
			c = CursorHelper.wrap(resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null));
			if(c != null){
				// "phone_type" is preferred; "moduletype" is checked only when it is missing.
				if(c.getColumnIndex("phone_type") != -1){
					simIdColumn = "phone_type";
				}else if(c.getColumnIndex("moduletype") != -1){
					simIdColumn = "moduletype";
				}
			}
		}finally{
			if(c != null)
				c.close();
		}
	}

	@Override
	public int getSimCount() {
		return 2;
	}
	
	@Override
	public int getSimState(Context context, int slot) {
		int r = 0;
		try{
			// Loaded by name so the code still runs on devices without this class; the
			// ClassNotFoundException falls to the catch.
			Class<?> managerClass = Class.forName("com.yulong.android.telephony.CPTelephonyManager");  
			Object manager = null;  
			// getDefault is static, so it is invoked with a null receiver.
			Method getDefault = managerClass.getMethod("getDefault", (Class[])null);
			manager = getDefault.invoke(null, (Object[])null);  
			Method method = managerClass.getMethod("getDualSimStateBySlotId", int.class);
			// A null result fails on unboxing and, like a missing class or method, yields
			// SIM_STATE_READY.
			int simState=(Integer)method.invoke(manager, slot);
			Log.i("lll", "YulongDualSim---------140--------SIMState=" + simState);  
			r= simState;
		}catch(Exception e){
			r= TelephonyManager.SIM_STATE_READY;
		}
		return r;
	}
}
