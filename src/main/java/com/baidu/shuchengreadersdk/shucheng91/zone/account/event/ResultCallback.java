/*
 * Implemented inline by LoginManager, which hands the host's Bind over in both methods.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.account.event;

/**
 * One-shot result of an account request (BaseActivity's pending login result): exactly one of
 * the two methods is called.
 */
public interface ResultCallback {

	void onSuccess();

	void onFailure();
}
