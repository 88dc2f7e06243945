package com.dorraria.cn.dorraria.bean;

/**
 * 微信授权码登录请求
 */
public class UserWXCodeModel {

    private String code;
    private String imei;
    private String from;
    private String pkgName;
    private String appVersion;
    private int appVersionCode;

    public void setCode(String code) {
        this.code = code;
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
