package com.dorraria.cn.dorraria.bean;

/**
 * 获取验证码的请求
 */
public class GetCodeModel {

    private String phoneNum;
    private String imei;
    private String from;
    private String pkgName;
    private String appVersion;
    private int appVersionCode;

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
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

    @Override
    public String toString() {
        return "GetCodeModel{phoneNum='" + phoneNum + "', imei='" + imei + "', from='" + from
                + "', pkgName='" + pkgName + "', appVersion='" + appVersion
                + "', appVersionCode=" + appVersionCode + "}";
    }
}
