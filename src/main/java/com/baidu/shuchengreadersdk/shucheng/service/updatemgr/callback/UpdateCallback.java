package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.callback;

/**
 * Result of an update step.
 */
public interface UpdateCallback {

    /**
     * @param stage       the step, e.g. 10 = install
     * @param result      the outcome, e.g. 8 = package missing or not verified
     * @param versionCode the package's version code, -1 when unknown
     */
    void onResult(int requestCode, int stage, int result, int versionCode);
}
