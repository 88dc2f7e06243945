/*
 * Works out, for a two-SIM device, which columns of the CMDataBase usage and style tables and of
 * the system call log identify the SIM, and binds each slot's telephony and SMS system services.
 * The constructor sets the context, model and resolver, picks the service-name suffix, then calls
 * the overridable loadColumnNames, which subclasses replace. Each column field stays null when
 * none of its listed columns is found.
 */
package com.nd.sim.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.app.data.CMDataBase;
import com.nd.sim.core.SimConnection;
import com.nd.sim.core.SimInfo;
import com.nd.sim.core.SimReflector;
import com.nd.sim.core.SimService;
import com.nd.util.db.CursorHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class BaseSimProvider implements SimService {
	
	protected Context context;
	protected String telephonyServiceName = "phone";
	protected String smsServiceName = "isms";
	/**
	 * Appended to both service names for any slot other than 1; set by initSuffix before the first
	 * registerSim call.
	 */
	protected String suffix;
	protected String model;
	protected ContentResolver resolver;
	
	protected String phoneTypeColumn = null;
	protected String simTypeColumn = null;
	protected String simIdColumn = null;
	
	protected HashMap<Integer, SimInfo> simInfos;
	/**
	 * Keyed by mapPhoneType's result (1 for type 1, otherwise 0), not by slot, so two slots
	 * reporting the same type leave only the one registered last.
	 */
	protected HashMap<Integer, SimConnection> simInfoConnections;
	
	public BaseSimProvider(Context ctx, String model) throws Exception{
		context = ctx;
		this.model = model;
		resolver = context.getContentResolver();
		// Must run before loadColumnNames, because the base probe registers services whose names
		// use the suffix.
		initSuffix();
		simInfos = new HashMap<Integer, SimInfo>();
		loadColumnNames();
	}
	
	protected void loadColumnNames() throws Exception{
		Cursor c = null;
		if(simInfoConnections == null)
			simInfoConnections = new HashMap<Integer, SimConnection>();
		else
			simInfoConnections.clear();
		// Registering before the probes keeps the connections even when a column match returns
		// early below.
		registerSim(1);
		registerSim(2);
		//1. 查询sim卡顺序
		try{
			c = CursorHelper.wrap(resolver.query(CMDataBase.T_SIM_USAGE_COLUMN.CONTENT_URI, null, null, null, null));
			if(c != null){
				// a "phonetype" or "band" column ends the lookup here
				if(c.getColumnIndex("phonetype") != -1){
					// Returning here leaves simTypeColumn and simIdColumn null.
					phoneTypeColumn = "phonetype";
					return;
				}else if(c.getColumnIndex("band") != -1){
					phoneTypeColumn = "band";
					return;
				}else if(c.getColumnIndex("sim_slot") != -1){
					phoneTypeColumn = "sim_slot";
				}
			}
		}finally{
			if(c != null)
				c.close();
			// Cleared so that, if the next query throws before assigning c, the finally block does
			// not close this cursor a second time.
			c = null;
		}
		//2. 查询sim卡类型
		try{
			c = CursorHelper.wrap(resolver.query(CMDataBase.T_SIM_STYLE_COLUMN.CONTENT_URI, null,null, null, null));
			if(c != null)
				// a "phonetype" column ends the lookup here
				if(c.getColumnIndex("phonetype") != -1){
					simTypeColumn = "phonetype";
					return;
				}else if(c.getColumnIndex("band") != -1){
					simTypeColumn = "band";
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
				if(c.getColumnIndex("simnum") != -1){
					simIdColumn = "simnum";
				}else if(c.getColumnIndex("sim_id") != -1){
					simIdColumn = "sim_id";
				}
			}
		}finally{
			if(c != null)
				c.close();
		}
	}
	
	@Override
	public int getSimCount(){
		return 2;
	}
	
	private void initSuffix(){
		suffix = "2";
		// The default gives "phone2" and "isms2" for slot 2; a model containing "7562i" gives
		// "phone_msim" and "isms_msim".
		if(model.indexOf("7562i") > -1){
			suffix = "_msim";
		}
	}
	
	protected void registerSim(int slot){
		String tName = telephonyServiceName, sName = smsServiceName;
		// the first slot uses the plain service names
		if(slot != 1){
			tName += suffix;
			sName += suffix;
		}
		try {
			ITelephony tTelephony = ITelephony.Stub.asInterface((IBinder) SimReflector.getServiceMethod.invoke(null, tName));
			
			ISms iSms = ISms.Stub.asInterface((IBinder) SimReflector.getServiceMethod.invoke(null, sName));
			// Both binders are needed; if either lookup yields null the slot is skipped, and
			// reflection errors are printed and the slot skipped too.
			if(tTelephony != null && iSms != null){
				// Stays 0 if the remote call fails, so the connection is then stored under key 0.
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
	
	public int mapPhoneType(int phoneType){
		if(phoneType == 1)
			return 1;
		else
			return 0;
	}
	
	@Override
	public int getSimState(Context context, int slot) {
		return TelephonyManager.SIM_STATE_READY;
	}

	@Override
	public String getSubscriberId(int slot) {
		return null;
	}
}
