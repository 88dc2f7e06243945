/*
 * Probes a wider list of column names and also reads each row of the system siminfo table into
 * SimInfo objects keyed by row id. SIM state and subscriber id come from a multi-SIM telephony
 * manager looked up by reflection, with 0 or null returned when that lookup fails. The probe runs
 * twice on construction, once from the base constructor and once from this one.
 */
package com.nd.sim.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.app.data.CMDataBase;
import com.nd.sim.core.SimInfo;
import com.nd.sim.core.SimService;
import com.nd.util.db.CursorHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class SimInfoProvider extends BaseSimProvider implements SimService {
	
	/**
	 * Filled by loadColumnNames; each run replaces it with a new map, so the map from the
	 * constructor's own call is the one kept.
	 */
	protected HashMap<Integer, SimInfo> simInfoMap;
	
	public SimInfoProvider(Context ctx, String model) throws Exception{
		super(ctx, model);
		// Repeats every query the base constructor already ran through this override.
		loadColumnNames();
	}
	
	@Override
	protected void loadColumnNames() throws Exception{
		Cursor c = null;
		//sim卡信息表
		simInfoMap = new HashMap<Integer, SimInfo>();
		//1. 查询sim卡顺序
		try{
			c = CursorHelper.wrap(resolver.query(CMDataBase.T_SIM_USAGE_COLUMN.CONTENT_URI, null, null, null, null));
			if(c != null){
				// The first match wins: "sim_id", then "phonetype", then "sub_id".
				if(c.getColumnIndex("sim_id") != -1)
					phoneTypeColumn = "sim_id";
				else if(c.getColumnIndex("phonetype") != -1)
					phoneTypeColumn = "phonetype";
				else if(c.getColumnIndex("sub_id") != -1)
					phoneTypeColumn = "sub_id";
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
				if(c.getColumnIndex("type") != -1)
					simTypeColumn = "type";
		}finally{
			if(c != null)
				c.close();
			c = null;
		}
		//3. 查询呼叫记录
		try{
			c = CursorHelper.wrap(resolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null));
			// Checked in this order, and only the first present column is kept: simtype, sim_id,
			// subscription, simid, subtype, sub_id.
			if(c != null)
				if(c.getColumnIndex("simtype") != -1)
					simIdColumn = "simtype";
				else if(c.getColumnIndex("sim_id") != -1)
					simIdColumn = "sim_id";
				else if(c.getColumnIndex("subscription") != -1)
					simIdColumn = "subscription";
				else if(c.getColumnIndex("simid") != -1)
					simIdColumn = "simid";
				else if(c.getColumnIndex("subtype") != -1)
					simIdColumn = "subtype";
				else if(c.getColumnIndex("sub_id") != -1)
					simIdColumn = "sub_id";
		}finally{
			if(c != null)
				c.close();
			c = null;
		}
		//4. sim卡其他信息
		try{
			//siminfo
			c = CursorHelper.wrap(resolver.query(Uri.parse("content://telephony/siminfo"), null, null, null, null));
			// Any exception while reading is swallowed, so rows read before the failure stay in
			// simInfoMap.
			if(c != null){
				while(c.moveToNext()){
					// Each field is set only when its column exists, so absent ones keep SimInfo's
					// defaults.
					SimInfo simInfo = new SimInfo();
					if(c.getColumnIndex("_id")!=-1){
						simInfo.setId(c.getInt(c.getColumnIndex("_id")));
					}
					if(c.getColumnIndex("display_name")!=-1){
						simInfo.setDisplayName(c.getString(c.getColumnIndex("display_name")));
					}
					if(c.getColumnIndex("number")!=-1){
						simInfo.setNumber(c.getString(c.getColumnIndex("number")));
					}
					if(c.getColumnIndex("icc_id")!=-1){
						simInfo.setIccId(c.getString(c.getColumnIndex("icc_id")));
					}
					if(c.getColumnIndex("slot")!=-1){
						simInfo.setSlot(c.getInt(c.getColumnIndex("slot")));
					}
					// A row sharing an id with an earlier one replaces it in the map.
					simInfoMap.put(simInfo.getId(), simInfo);
				}
			}
		}catch(Exception e){
		}
		finally{
			if(c != null)
				c.close();
			c = null;
		}
	}
	
	@Override
	public int getSimCount() {
		return 2;
	}
	
	@Override
	public int getSimState(Context context, int slot) {
		int r=0;
		try{
			Class<?> managerClass = Class.forName("android.telephony.MSimTelephonyManager");  
			Object manager = null;  
			Method getDefault = managerClass.getMethod("getDefault", (Class[])null);
			manager = getDefault.invoke(null, (Object[])null);  
			Method method = managerClass.getMethod("getSimState", int.class);
			// Any failure, including a missing class or method, leaves r at 0, which
			// TelephonyManager defines as SIM_STATE_UNKNOWN, unlike the base's SIM_STATE_READY.
			r=(Integer)method.invoke(manager, slot);
		}catch(Exception e){
		}
		return r;
	}

	@Override
	public String getSubscriberId(int slot) {
		String r=null;
		try{
			Class<?> managerClass = Class.forName("android.telephony.MSimTelephonyManager");  
			Object manager = null;  
			Method getDefault = managerClass.getMethod("getDefault", (Class[])null);
			manager = getDefault.invoke(null, (Object[])null);  
			
			Method method = managerClass.getMethod("getSubscriberId", int.class);
			r=(String)method.invoke(manager, slot);
		}catch(Exception e){
			// Failures are logged and null is returned, as in the base.
			Log.i("lll", "err",e);
		}
		return r;
	}
}
