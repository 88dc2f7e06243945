/*
 * One result channel from SDK to host: onCallback hands back a status code, a message and typed
 * data.
 */
package com.baidu.shuchengreadersdk.shucheng.api;

/**
 * Result callback between the SDK and its host app.
 * <p>
 * Pay codes: 0 paid, -1001 cancelled, -1002 failed, -1003 submitted. Login codes: 0 ok.
 *
 * @param <T> the data handed back
 */
public interface ICallback<T> {

	void onCallback(int code, String msg, T data);
}
