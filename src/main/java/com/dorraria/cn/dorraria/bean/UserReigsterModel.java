package com.dorraria.cn.dorraria.bean;

/**
 * 注册请求
 */
public class UserReigsterModel {

    private String uname;
    private String psw;
    private String verCode;
    private String imei;
    private String from;
    private String pkgName;
    private String appVersion;
    private int appVersionCode;

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }
}
