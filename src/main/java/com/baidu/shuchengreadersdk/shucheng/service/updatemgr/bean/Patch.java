/*
 * Plain holder for one update package's md5 and version code; PatchFileUtils treats a patch as
 * valid only when its md5 is non-empty.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.bean;

/**
 * An update package: the md5 of the apk (which also names the downloaded file) and the version
 * code it brings.
 */
public class Patch {

    private String md5;
    private int versioncode;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
}
