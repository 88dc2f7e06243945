/*
 * An ActivityGroup base that keeps one stack per integer tab id, passes its own pause and resume
 * on to the embedded local activities, and plays slide transitions on creation and on finish.
 * onCreate builds the stack map, so getActivityNameStack returns null if it is called before
 * onCreate. The local activity manager is fetched lazily on the first pause or resume and then
 * cached.
 */
package com.baidu.shuchengreadersdk.shucheng91;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.helper.activity.ActivityHelper;

import java.util.Stack;

public abstract class AbstractActivityGroup extends ActivityGroup {
	private LocalActivityManager localActivityManager;
	/**
	 * Keyed by tab id; each stack is created on first request and reused after that.
	 */
	private SparseArray<Stack<Object>> activityNameStacks;
	private boolean initialized = false;
	private boolean finishing = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityNameStacks = new SparseArray<Stack<Object>>();
		ActivityHelper.onActivityCreate();
		applyEnterAnimation();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The transition override follows super.finish() so that the exit animation applies to
		// this closing transition.
		applyExitAnimation();
	}
	@Override
	protected void onPause() {
		super.onPause();
		try{
			if(localActivityManager==null){
				localActivityManager=getLocalActivityManager();
			}
			// Passes whether this group is finishing, so children can tell a final pause from a
			// temporary one; any failure is printed, not rethrown.
			localActivityManager.dispatchPause(isFinishing());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try{
			if(localActivityManager==null){
				localActivityManager=getLocalActivityManager();
			}
			localActivityManager.dispatchResume();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Repeated calls with one tab id share a stack, e.g. two calls with tabId 3 see each other's
	 * pushes.
	 */
	public Stack<Object> getActivityNameStack(int tabId) {
		Stack<Object> stack = null;
		if (activityNameStacks != null) {
			stack = activityNameStacks.get(tabId);
			if (stack == null) {
				stack = new Stack<Object>();
				activityNameStacks.put(tabId, stack);
			}
		}
		return stack;
	}

	protected void applyEnterAnimation() {
		overridePendingTransition(R.anim.sc_slide_in_from_right, R.anim.sc_out_to_left);
	}

	protected void applyExitAnimation() {
		overridePendingTransition(R.anim.sc_in_from_left, R.anim.sc_slide_out_to_right);
	}
}
