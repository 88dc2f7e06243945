/*
 * DataLoader's callback: onLoaded gets the built object, onStatusChanged a negative result code.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

public interface LoadCallback<T> {
    public void onStatusChanged(int tag, int resultCode, DataLoader.LoadOptions options);
    public void onLoaded(int tag, T data, DataLoader.LoadOptions options);
}
