/*
 * Replaces the base column probe with one that looks only for "phone_id" in the usage and style
 * tables and for "sim_id" in the call log.
 */
package com.nd.sim.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.app.data.CMDataBase;
import com.nd.sim.core.SimService;
import com.nd.util.db.CursorHelper;

public class PhoneIdProvider extends BaseSimProvider implements SimService {

	public PhoneIdProvider(Context ctx, String model) throws Exception {
		super(ctx, model);
	}
	
	@Override
	protected void loadColumnNames() throws Exception{
		// Unlike the base probe, this override registers no services, so simInfoConnections stays
		// null; each column field is set only when its column exists and otherwise keeps null.
		Cursor c = null;
		//1. 查询sim卡顺序
		try{
			c = CursorHelper.wrap(resolver.query(CMDataBase.T_SIM_USAGE_COLUMN.CONTENT_URI, null, null, null, null));
			if(c != null){
				if(c.getColumnIndex("phone_id") != -1){
					phoneTypeColumn = "phone_id";
				}
			}
		}finally{
			if(c != null)
				c.close();
			// Cleared so that a failing next query does not close this cursor again in finally.
			c = null;
		}
		//2. 查询sim卡类型
		try{
			c = CursorHelper.wrap(resolver.query(CMDataBase.T_SIM_STYLE_COLUMN.CONTENT_URI, null,null, null, null));
			if(c != null)
				if(c.getColumnIndex("phone_id") != -1){
					simTypeColumn = "phone_id";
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
				if(c.getColumnIndex("sim_id") != -1){
					simIdColumn = "sim_id";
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
}
